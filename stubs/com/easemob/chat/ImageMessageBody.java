// Stand-in for the Easemob IM SDK 2.x (com.easemob.chat): an image message body.
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
    private final String fileName;

    public ImageMessageBody(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
