/*
 * Gson holder for a single "example_url" value, exposed through a plain getter and setter.
 */
package com.soltarix.mktv.shortvideo.bean;

import com.google.gson.annotations.SerializedName;

public class ExampleUrl {
    @SerializedName("example_url")
    String exampleUrl;

    public String getExampleUrl() {
        return exampleUrl;
    }

    public void setExampleUrl(String exampleUrl) {
        this.exampleUrl = exampleUrl;
    }
}
