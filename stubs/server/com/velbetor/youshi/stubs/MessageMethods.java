/*
 * Stand-in for what the app's messages need besides the message server (MessageServer): the root server's
 * UpdateFriend (7728: int ownerId, FriendProfile{int userId, str nickName, int flag, str catName}, long result)
 * with which the receiver of a friend request accepts it (both become friends if that request went through the
 * message server; the reply names the new friend and has result 1; a friend already made is left to the operation
 * registered before, e.g. a rename); and the
 * uploads of PrivateMessage.asmx (YouShiAPI_Message_Send_Image, _Send_Voice, _Send_WeiKe_V1: a known user_id in
 * the header, the Base64 blobcontent and its format), which put the file on the file host and answer its http URL.
 */
package com.velbetor.youshi.stubs;

final class MessageMethods {

    static final int UPDATE_FRIEND = 0x1E30;

    private MessageMethods() {
    }

    static final String FILE_HOST = "files.messaging.example";
    /** The running stand-ins, whose web host serves the uploaded files. */
    private static Stubs stubs;

    static void register(SoapService soap) {
        upload(soap, "YouShiAPI_Message_Send_Image", "images");
        upload(soap, "YouShiAPI_Message_Send_Voice", "voices");
        upload(soap, "YouShiAPI_Message_Send_WeiKe_V1", "weike");
    }

    private static void upload(SoapService soap, String method, String dir) {
        soap.methods.put(method, (auth, p) -> {
            String format = p.getOrDefault("format", "");
            if (soap.userOf(auth) == null || format.isEmpty() || p.get("blobcontent") == null) {
                return "0";
            }
            byte[] bytes = java.util.Base64.getMimeDecoder().decode(p.get("blobcontent"));
            String path = "/UploadDataDir/" + dir + "/" + p.getOrDefault("uuid", java.util.UUID.randomUUID().toString())
                    + "." + format;
            stubs.web.put(FILE_HOST, path, bytes);
            return "http://" + FILE_HOST + path;
        });
    }

    static void register(Stubs running) {
        stubs = running;
        RootServer root = running.root;
        final RootServer.Op before = root.ops.get(UPDATE_FRIEND);
        root.ops.put(UPDATE_FRIEND, (store, in, out) -> {
            int ownerId = in.getInt();
            int userId = in.getInt();
            String nickName = RootServer.str(in);
            int flag = in.getInt();
            String catName = RootServer.str(in);
            StubStore.User owner = store.user(ownerId), friend = store.user(userId);
            if (before != null && owner != null && owner.friends.containsKey(userId)) {
                in.rewind();
                before.answer(store, in, out);
                return;
            }
            boolean done = owner != null && friend != null && store.friendRequests.remove(userId + ">" + ownerId);
            if (done) {
                String name = nickName.isEmpty() ? friend.fullName : nickName;
                owner.friends.put(userId, name);
                friend.friends.put(ownerId, owner.fullName);
                nickName = name;
            }
            out.i32(ownerId).i32(userId).str(nickName).i32(flag).str(catName).i64(done ? 1 : 0);
        });
    }
}
