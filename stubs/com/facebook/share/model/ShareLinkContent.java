// Stand-in for the Facebook SDK's link share content.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final Builder builder;

    /**
     * Reads the builder's fields live, so setting them after build() changes this content; the SDK
     * copies them at build.
     */
    private ShareLinkContent(Builder builder) {
        this.builder = builder;
    }

    public String getContentTitle() {
        return builder.title;
    }

    public String getContentDescription() {
        return builder.description;
    }

    public Uri getImageUrl() {
        return builder.imageUrl;
    }

    public Uri getContentUrl() {
        return builder.contentUrl;
    }

    public static class Builder {
        private String title;
        private String description;
        private Uri imageUrl;
        private Uri contentUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
