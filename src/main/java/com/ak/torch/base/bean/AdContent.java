/*
 * Builds the content JSON of an ad field by field. Each setter writes one key into a single
 * JSONObject through JsonUtils.put, so a later call for the same key replaces the earlier value.
 * TkBean.setAdContent takes this object as it is.
 */
package com.ak.torch.base.bean;

import com.ak.base.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content of an ad as the host reads it (title, desc, btntext, contentimg, imgs, ...).
 */
public class AdContent {
    /**
     * Starts empty; a key appears only after its setter has been called.
     */
    private final JSONObject json = new JSONObject();

    public void setTitle(String title) {
        JsonUtils.put(json, "title", title);
    }

    public void setDescription(String description) {
        JsonUtils.put(json, "desc", description);
    }

    public void setButtonText(String text) {
        JsonUtils.put(json, "btntext", text);
    }

    public void setImageUrl(String url) {
        JsonUtils.put(json, "contentimg", url);
    }

    public void setImageWidth(int width) {
        JsonUtils.put(json, "contentimg_w", width);
    }

    public void setImageHeight(int height) {
        JsonUtils.put(json, "contentimg_h", height);
    }

    public void setImages(JSONArray images) {
        JsonUtils.put(json, "imgs", images);
    }

    public void setVideoTip(String tip) {
        JsonUtils.put(json, "video_tip", tip);
    }

    public void setSource(String source) {
        JsonUtils.put(json, "source", source);
    }

    public void setPlcType(int type) {
        JsonUtils.put(json, "plc_type", type);
    }

    public void setLogoUrl(String url) {
        JsonUtils.put(json, "logo", url);
    }

    public void setIconUrl(String url) {
        JsonUtils.put(json, "icon", url);
    }

    /**
     * A key for this content: the hash of what it holds.
     */
    public String getContentKey() {
        // Depends on the full JSON text, so any later setter call changes it. A negative hash
        // prints as eight hex digits, e.g. -1 gives "ffffffff", and 255 gives "ff".
        return Integer.toHexString(json.toString().hashCode());
    }

    public JSONObject toJson() {
        // Returns the live object, so setter calls after TkBean.setAdContent still show in that
        // bean.
        return json;
    }
}
