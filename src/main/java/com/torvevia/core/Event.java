/*
 * Holds the event types posted on the EventBus. Subscribers tell them apart by class, and fields,
 * where present, carry the payload. VersionController posts UserChange, ChatLogout and ChatLoad;
 * classes with no fields act purely as signals.
 */
package com.torvevia.core;

public class Event {
    public static class InputMethod {
    }

    public static class Login {
        public String caller;

        public Login(String caller) {
            this.caller = caller;
        }
    }

    public static class ChatConnection {

        public int error;

        public ChatConnection(int error) {
            this.error = error;
        }
    }

    public static class ChatLogin {

    }

    public static class ChatLogout {

    }

    public static class ChatLoad {

    }

    public static class ChatNewEvent {
    }

    public static class UpdateProduct {
        public int collect;

        public UpdateProduct(int collect) {
            this.collect = collect;
        }

    }

    public static class ProductChange {

    }

    public static class OrderChange {

    }

    public static class UserChange {
    }

    public static class ChatClear {
    }

    public static class DownloadNewVersion {
        /**
         * Unlike the other payload classes, path is private and is set after construction through
         * setPath rather than a constructor.
         */
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }

    public static class BindPush {

    }

    public static class UnbindPush {

    }

    public static class Chat {
        public String userId;
        public String userPhoto;
        public String account;
        public boolean permit;

        public Chat(String userId, String userPhoto, String account, boolean permit) {
            this.userId = userId;
            this.userPhoto = userPhoto;
            this.account = account;
            this.permit = permit;
        }
    }

    public static class Share {
        public String url;
        public String title;
        public String image;

        /**
         * The constructor takes title, url, image, which differs from the field order, so check
         * argument positions when posting.
         */
        public Share(String title, String url, String image) {
            this.url = url;
            this.title = title;
            this.image = image;
        }
    }


}
