package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's GameRequestContent: what a game request says and to whom it may
 * go.
 */
public final class GameRequestContent {

    /**
     * This stub lists only APP_NON_USERS; the SDK's Filters also has APP_USERS.
     */
    public enum Filters {
        APP_NON_USERS
    }

    private final String title;
    private final String message;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        title = builder.title;
        message = builder.message;
        filters = builder.filters;
    }

    public static class Builder {
        private String title;
        private String message;
        private Filters filters;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
