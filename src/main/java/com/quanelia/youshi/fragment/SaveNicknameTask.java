/*
 * Saves a friend's nickname on the server and then mirrors it into the local contacts table.
 * doInBackground sends the update with the account id and contact id. onPostExecute runs only
 * while the fragment is still attached. It treats a record whose timestamp is 1 as success and
 * writes the nickname, display name and sort fields to the provider; otherwise it shows a failure
 * toast and restores the hint.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.PayloadRecord;
import com.quanelia.youshi.model.InfoListItem;
import com.quanelia.zenolib.util.PinyinIndexer;

import java.io.IOException;

class SaveNicknameTask extends AsyncTask<Void, Void, PayloadRecord> {

    final ContactInfoFragment fragment;
    final InfoListItem item;
    final EditText contentEdit;
    final String nickname;

    SaveNicknameTask(ContactInfoFragment fragment, final InfoListItem item, EditText contentEdit, final String nickname) {
        this.fragment = fragment;
        this.item = item;
        this.contentEdit = contentEdit;
        this.nickname = nickname;
    }

    protected PayloadRecord sendUpdate(Void... params) {
        PayloadRecord record = null;
        try {
            // Both ids are parsed as ints. An IOException leaves the record null, which
            // handleResult treats as a failure.
            record = RootApi.updateFriend(Integer.parseInt(fragment.account.getUserId()), Integer.parseInt(fragment.userId),
                    nickname, "");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return record;
    }

    protected void handleResult(PayloadRecord record) {
        // Calls the superclass hook directly because this helper does the real post-execute work.
        super.onPostExecute(record);

        // Skips everything once the fragment is detached, because the UI and its activity may be
        // gone.
        if (fragment.isAdded()) {
            if (record != null && record.timestamp == 1) {
                Toast.makeText(contentEdit.getContext(), R.string.edit_succeed, Toast.LENGTH_SHORT).show();

                // update local db
                ContentValues values = new ContentValues();

                String displayName;

                // An empty nickname falls back to the contact's full name, so clearing the
                // nickname shows the full name again.
                if (TextUtils.isEmpty(nickname)) {
                    displayName = fragment.fullName;
                } else {
                    displayName = nickname;
                }

                String sortKey, sortKeyLeadString, bookLabel;
                // Builds the index label from the display name's pinyin text, upper-cased; the 3
                // is passed through unchanged.
                bookLabel = PinyinIndexer.getInstance().toIndexText(displayName, 3).toUpperCase();

                // An empty label starts with "#", which then falls into the non-letter branch, so
                // both sortKey and bookLabel become "#".
                if (TextUtils.isEmpty(bookLabel)) {
                    sortKeyLeadString = String.valueOf("#");
                } else {
                    sortKeyLeadString = String.valueOf(bookLabel.charAt(0)).toUpperCase();
                }

                char currentLetter = sortKeyLeadString.charAt(0);
                // Only ASCII letters count. A label "ZS" gives sortKey "Z" and keeps "ZS"; a label
                // "1AB" gives sortKey "#" and label "#1AB".
                boolean isCapital = (currentLetter >= 'A' && currentLetter <= 'Z') || (currentLetter >= 'a' && currentLetter <= 'z');

                if (isCapital) {
                    sortKey = sortKeyLeadString;
                } else {
                    sortKey = "#";
                    bookLabel = "#" + bookLabel;
                }
                // The nickname is stored exactly as typed, even when it is empty.
                values.put("nickName", nickname);
                values.put("displayName", displayName);
                values.put("sortKey", sortKey);
                values.put("bookLabel", bookLabel);

                // Uses the same id-and-belong selection as the lookup in ContactInfoFragment, so
                // only this account's copy of the contact changes.
                contentEdit.getContext().getContentResolver().update(ContactTable.contactsUri, values, "_id=" + fragment.userId + " and belong=" + fragment.account.getUserId(), null);
                // Puts the saved nickname back into the field.
                contentEdit.setText(nickname);
            } else {
                Toast.makeText(fragment.getActivity(), R.string.edit_failed, Toast.LENGTH_SHORT).show();
                // On failure, the typed text stays in the field, and the hint shows the previous
                // value or "unset" if there was none.
                if (TextUtils.isEmpty(item.value)) {
                    contentEdit.setHint(R.string.unset);
                } else {
                    contentEdit.setHint(item.value);
                }
            }
        }
    }

    @Override
    protected PayloadRecord doInBackground(Void[] params) {
        return sendUpdate(params);
    }

    @Override
    protected void onPostExecute(PayloadRecord record) {
        handleResult(record);
    }
}
