/*
 * Data holder for one list row, read by CategoryAdapter. The no-argument constructor plus setters
 * builds a category row. The ContentInfo constructor builds an ad row and sets ad, which
 * getItemViewType uses to choose the row type.
 */
package com.torvalio.fastgo.common;

/**
 * Row model: either a category with title, video, id and image, or an ad that wraps a ContentInfo.
 */
public class CategoryItem {
        String title;
        String videoUrl;
        String id;
        String imageUrl;
        ContentInfo adContent;
        /**
         * False for rows made by the no-argument constructor; there is no setter, so only the
         * ContentInfo constructor makes it true.
         */
        boolean ad;

        public CategoryItem() {
        }


        public CategoryItem(ContentInfo adContent) {
            this.adContent = adContent;
            ad = true;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public boolean isAd() {
            return ad;
        }

        public ContentInfo getAdContent() {
            return adContent;
        }
    }
