// Stand-in for Xiaomi push's MiPushMessage (com.xiaomi.mipush.sdk), which no registry here serves.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * A pushed notification: title and description as shown, content the app's payload.
 */
public class MiPushMessage implements Serializable {

    private final String title;
    private final String description;
    private final String content;

    MiPushMessage(String title, String description, String content) {
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }
}
