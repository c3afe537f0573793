/*
 * Holds a book's catalogue data together with its shelf and reading state, and carries it between
 * screens as a Parcelable. The full constructor sets every stored field but leaves inShelf false.
 * initDefaults resets the local state of a book built from store data. writeToParcel and the
 * Parcel constructor must keep the same order: ten strings and one int, then a six-element boolean
 * array. The transient searchKey, chapters and readRecord are not written to the parcel, so a book
 * received from another screen arrives without them.
 */
package com.ll.fishreader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A book of the shelf, kept in the local store (table of CollBookBeanDao), or one about to be read.
 * Parcelable, so screens can hand it to ReadActivity.
 */
public class Book implements Parcelable {
    private String bookId;
    private String title;
    private String author;
    private String description;
    private String coverUrl;
    private String sourceId;
    /** 1 = finished. */
    private int status;
    private String lastChapter;
    private String updateTime;
    private String lastReadTime;
    /** Not stored: every stored book is on the shelf. */
    private boolean inShelf;
    private boolean local;
    private String path;
    private boolean dirty;
    private boolean updated;
    private boolean hasUpdate;
    private boolean available;

    /**
     * transient keeps these out of Java serialization and Gson; writeToParcel also skips them.
     */
    private transient String searchKey;
    private transient List<BookChapterBean> chapters;
    private transient ReadRecord readRecord;

    public Book() {
    }

    /**
     * Leaves inShelf false and searchKey, chapters and readRecord null; callers set them
     * separately.
     */
    public Book(String bookId, String title, String author, String description, String coverUrl,
                String sourceId, int status, String lastChapter, String updateTime, String lastReadTime,
                boolean local, String path, boolean dirty, boolean updated,
                boolean hasUpdate, boolean available) {
        this.bookId = bookId;
        this.title = title;
        this.author = author;
        this.description = description;
        this.coverUrl = coverUrl;
        this.sourceId = sourceId;
        this.status = status;
        this.lastChapter = lastChapter;
        this.updateTime = updateTime;
        this.lastReadTime = lastReadTime;
        this.local = local;
        this.path = path;
        this.dirty = dirty;
        this.updated = updated;
        this.hasUpdate = hasUpdate;
        this.available = available;
    }

    /**
     * Local state of a book just built from the store's data: not on the shelf, nothing read yet.
     */
    public void initDefaults() {
        // available becomes true and lastReadTime an empty string rather than null; title, author
        // and the other catalogue fields are left as they are.
        inShelf = false;
        local = false;
        dirty = false;
        updated = false;
        hasUpdate = false;
        available = true;
        lastReadTime = "";
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getLastChapter() { return lastChapter; }
    public void setLastChapter(String lastChapter) { this.lastChapter = lastChapter; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public String getLastReadTime() { return lastReadTime; }
    public void setLastReadTime(String lastReadTime) { this.lastReadTime = lastReadTime; }
    public boolean isInShelf() { return inShelf; }
    public void setInShelf(boolean inShelf) { this.inShelf = inShelf; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isUpdated() { return updated; }
    public void setUpdated(boolean updated) { this.updated = updated; }
    public boolean hasUpdate() { return hasUpdate; }
    public void setHasUpdate(boolean hasUpdate) { this.hasUpdate = hasUpdate; }
    public boolean isAvailable() { return available; }
    public void setAvailable(boolean available) { this.available = available; }
    /**
     * searchKey and chapters have setters only.
     */
    public void setSearchKey(String searchKey) { this.searchKey = searchKey; }
    public void setChapters(List<BookChapterBean> chapters) { this.chapters = chapters; }
    public ReadRecord getReadRecord() { return readRecord; }
    public void setReadRecord(ReadRecord readRecord) { this.readRecord = readRecord; }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must stay in step with the read at the same position in the Parcel
        // constructor; adding a field means adding it to both at the same point.
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeString(coverUrl);
        dest.writeString(sourceId);
        dest.writeInt(status);
        dest.writeString(lastChapter);
        dest.writeString(updateTime);
        dest.writeString(lastReadTime);
        dest.writeString(path);
        // The six flags are packed into one array in the order inShelf, local, dirty, updated,
        // hasUpdate, available, which the Parcel constructor reads by index 0 to 5.
        dest.writeBooleanArray(new boolean[]{inShelf, local, dirty, updated, hasUpdate, available});
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The transient fields stay null.
     */
    protected Book(Parcel in) {
        bookId = in.readString();
        title = in.readString();
        author = in.readString();
        description = in.readString();
        coverUrl = in.readString();
        sourceId = in.readString();
        status = in.readInt();
        lastChapter = in.readString();
        updateTime = in.readString();
        lastReadTime = in.readString();
        path = in.readString();
        // createBooleanArray reads the length and then the values. The indexing below expects the
        // six flags written above.
        boolean[] flags = in.createBooleanArray();
        inShelf = flags[0];
        local = flags[1];
        dirty = flags[2];
        updated = flags[3];
        hasUpdate = flags[4];
        available = flags[5];
    }

    /**
     * Android looks the factory up by the name CREATOR, so the field must be public static and
     * keep this name.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            // The array is filled with nulls; the platform fills its slots.
            return new Book[size];
        }
    };
}
