/*
 * Stands in for the CSJ (Pangle) ad SDK's ad request (com.bytedance.sdk.openadsdk.AdSlot).
 */
package com.bytedance.sdk.openadsdk;

/**
 * Holds the code id, image size and ad count from its Builder; the other setters drop their values
 * in this stub, unlike the CSJ SDK, which keeps them.
 */
public final class AdSlot {
    private final String codeId;
    private final int width;
    private final int height;
    private final int adCount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        width = builder.width;
        height = builder.height;
        adCount = builder.adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getImgAcceptedWidth() {
        return width;
    }

    public int getImgAcceptedHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }

    public static final class Builder {
        private String codeId;
        private int width = 640;
        private int height = 320;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
