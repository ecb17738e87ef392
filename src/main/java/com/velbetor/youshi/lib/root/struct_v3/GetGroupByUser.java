/*
 * Body for listing a user's groups. The request sends the user id and a count of 0; read parses
 * count-prefixed GroupInfo records and indexes each one twice, by groupId and by serverId then
 * groupId, with both maps sharing the same GroupInfo objects.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class GetGroupByUser extends MessageBody {
    public int userId;
    public SparseArray<GroupInfo> groupInfoArrayList = new SparseArray<GroupInfo>();
    public SparseArray<SparseArray<GroupInfo>> groupInfoListByServerIds
            = new SparseArray<SparseArray<GroupInfo>>();

    public GetGroupByUser() {
    }

    public GetGroupByUser(int userId) {
        this.userId = userId;
    }

    @Override
    public int getSize() {
        // Only groupInfoArrayList is sized and written; the server-grouped map is built solely by
        // read.
        int size = 4 + 4;

        for (int i = 0; i < groupInfoArrayList.size(); i++) {
            size += groupInfoArrayList.valueAt(i).getSize();
        }

        return size;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(userId);
        buffer.putInt(groupInfoArrayList.size());

        for (int i = 0; i < groupInfoArrayList.size(); i++) {
            groupInfoArrayList.valueAt(i).write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        // Both maps are cleared so repeated reads do not mix results.
        groupInfoArrayList.clear();
        groupInfoListByServerIds.clear();
        userId = buffer.getInt();
        int num = buffer.getInt();

        for (int i = 0; i < num; i++) {
            GroupInfo info = new GroupInfo();
            info.read(buffer);
            groupInfoArrayList.put(info.groupId, info);

            // Creates the inner map the first time a server id is seen, e.g. groups 5 and 6 on
            // server 2 give {2: {5, 6}}. A repeated groupId replaces the earlier entry in both
            // maps.
            if (groupInfoListByServerIds.get(info.serverId) == null)
                groupInfoListByServerIds.put(info.serverId, new SparseArray<GroupInfo>());
            groupInfoListByServerIds.get(info.serverId).put(info.groupId, info);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("GetGroupByUser{");
        sb.append("userId=").append(userId);
        sb.append(", groupInfoArrayList=").append(groupInfoArrayList);
        sb.append(", groupInfoListByServerIds=").append(groupInfoListByServerIds);
        sb.append('}');
        return sb.toString();
    }
}
