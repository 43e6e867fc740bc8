/* Stand-in for the Facebook Android SDK's ShareLinkContent: the quote to share; a link is not kept. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    private final String quote;

    private ShareLinkContent(Builder builder) {
        quote = builder.quote;
    }

    public String getQuote() {
        return quote;
    }

    public static class Builder {
        private String quote;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
