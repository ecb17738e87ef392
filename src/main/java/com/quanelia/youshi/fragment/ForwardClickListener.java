/*
 * Handles the send button on the forward screen. For each contact or group selected in the
 * adapter, it forwards either the message identified by the fragment's guid or a shared file
 * described by the fragment's arguments. It then shows a success toast and closes the activity. If
 * nothing is selected, it only shows a prompt. The presence of the "guid" argument chooses the
 * branch, matching ForwardFragment's two factory methods.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;
import com.velbetor.youshi.lib.util.ZenoAccount;

class ForwardClickListener implements View.OnClickListener{
    final ForwardFragment fragment;
    final ZenoAccount account;
    ForwardClickListener(ForwardFragment fragment, ZenoAccount account){
        this.fragment = fragment;
        this.account = account;
    }
    @Override
    public void onClick(View v) {
        // selectedIds maps each selected id to a flag: keyAt gives the target id, and valueAt says
        // whether that target is a group.
        if(fragment.adapter.selectedIds.size() > 0){
            for(int i=0; i< fragment.adapter.selectedIds.size(); i++){
                int UserId = fragment.adapter.selectedIds.keyAt(i);
                boolean isGroup = fragment.adapter.selectedIds.valueAt(i);

                // Re-read for every target and parsed as an int. A non-numeric stored id throws
                // NumberFormatException.
                int myUserId =  Integer.parseInt(AccountStoreImpl.newInstance
                        (fragment.getActivity()).getDefaultAccountInfo().getUserId());
                // Only newInstance stores "guid", so newForwardInstance fragments go to the file
                // branch.
                if(fragment.getArguments().containsKey("guid")) {
                    MessageCleanup.forwardMessage(fragment.getActivity(),account.getFullName(),
                            account.getEmail(),
                            fragment.guid, myUserId, UserId,
                            isGroup ? MessageType.group : MessageType.chat);

                } else {
                    String coverpath = fragment.getArguments().getString("EXTRA_MICRO_CLASS_COVER_PATH");
                    String path = fragment.getArguments().getString("EXTRA_MICRO_CLASS_PATH");
                    String shareUUID = fragment.getArguments().getString("EXTRA_MICRO_CLASS_SHARE_UUID");
                    // The file mode is stored as an ordinal and turned back into the enum here.
                    // getInt returns 0 if the key is missing.
                    FormatMessage.Mode FILE_MODE = FormatMessage.Mode.fromOrdinal(
                            fragment.getArguments().getInt("EXTRA_MICRO_CLASS_FILE_MODE"));
                    MessageCleanup.forwardMessage(fragment.getActivity(), account.getFullName(),
                            account.getEmail(),
                            myUserId, UserId, isGroup ? MessageType.group : MessageType.chat,
                            coverpath, path, shareUUID,
                            FILE_MODE);
                }
            }
            Toast.makeText(fragment.getActivity(),
                    R.string.forward_message_succeed,
                    Toast.LENGTH_SHORT).show();
            // Success is reported and the activity finished once every forward call has returned.
            // No result from forwardMessage is checked.
            fragment.getActivity().finish();
        }else{
            Toast.makeText(fragment.getActivity(),
                    com.velbetor.youshi.R.string.choose_at_least_one_contact,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
