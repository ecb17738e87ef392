/*
 * Accepts a friend request off the main thread. onPreExecute hides the request row held by the
 * owning click listener, doInBackground calls RootApi.updateFriend, and onPostExecute passes the
 * result to handleResult on the UI thread. On success, handleResult adds the new friend to the
 * local contacts table if it is missing, marks the message processed, sends two add messages and
 * requests an account sync; on any other result it shows the row again. All state comes from the
 * MessageActionClickListener passed in, which supplies the context, message guid, msgId and the
 * adapter's account.
 */
package com.quanelia.youshi.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountSyncHelper;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.PayloadRecord;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

import java.io.IOException;

class AcceptRequestTask extends AsyncTask<Void, Void, PayloadRecord>
{
  /**
   * The listener that started the task; its holder, context, guid, msgId and its adapter's account
   * are read both before and after the request.
   */
  final MessageActionClickListener owner;

  AcceptRequestTask(MessageActionClickListener clickListener)
  {
    owner = clickListener;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // Hiding the row first keeps the request from being tapped again while it is in flight;
    // handleResult makes it visible again on failure.
    owner.holder.rootLayout.setVisibility(View.GONE);
  }

  @Override
  protected PayloadRecord doInBackground(Void... params)
  {
    return sendAcceptRequest(params);
  }

  @Override
  protected void onPostExecute(PayloadRecord response)
  {
    handleResult(response);
  }

  protected PayloadRecord sendAcceptRequest(Void... params)
  {
    try
    {
      // The signed-in user id is stored as a string and parsed here, so a non-numeric id throws
      // NumberFormatException, which the IOException handler below does not catch.
      PayloadRecord rec = RootApi.updateFriend(Integer.parseInt(owner.owner.account.getUserId()), owner.msgId, "", "");
      return rec;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // Returning null is how an I/O failure reaches handleResult, which then treats it the same
      // as a rejected response.
      return null;
    }
  }

  /**
   * handle update friend result
   *
   * @param response the server response, or null if the request failed
   */
  protected void handleResult(PayloadRecord response)
  {
    super.onPostExecute(response);
    // Only a non-null response whose timestamp field equals 1 counts as accepted; every other
    // case, including null, falls to the else branch.
    if (response != null && response.timestamp == 1)
    {
      //accept
      SQLiteDatabase database = YoushiDbHelper.getInstance(owner.context).getWritableDatabase();
      // The payload user id and account id are concatenated into the selection to find an existing
      // friend row owned by the current account.
      Cursor cursor = database.query("contacts", null, "_id=" + response.payload.userId
          + " and belong=" + owner.owner.account.getUserId() + " and isFriend=1", null, null, null, null);
      if (cursor != null)
      {
        // Inserts only when no such friend row exists; with CONFLICT_IGNORE, a row that clashes on
        // a unique key is left as it is instead of failing.
        if (cursor.getCount() == 0)
        {
          ContentValues values = AddMessageAdapter.buildContentValues(response.payload);
          values.put("belong", owner.owner.account.getUserId());
          values.put("isFriend", true);
          database.insertWithOnConflict("contacts", "_id", values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        cursor.close();
      }
      ContentValues values = new ContentValues();
      values.put("hasProcessed", true);
      owner.context.getContentResolver().update(MessageTable.messagesUri, values,
          "guid=?", new String[]{String.valueOf(owner.guid)});
      // The same AddMessage object is sent twice, first typed ack and then retyped msg below, so
      // the second send reuses this title, sender and true flag.
      AddMessage addMessage = new AddMessage(FormatMessageAdd.AddMessageEntryType.ack, owner.owner.account.getFullName(), owner.owner.account.getEmail(), owner.context
          .getString(R.string.add_msg_accept_title, owner.owner.account.getFullName()), true);
      MessageCleanup
          .sendAddMessage(owner.context, Integer.parseInt(owner.owner.account.getUserId()), owner.msgId, addMessage);
      addMessage.type = FormatMessageAdd.AddMessageEntryType.msg;
      MessageCleanup
          .sendAddMessage(owner.context, Integer.parseInt(owner.owner.account.getUserId()), owner.msgId, addMessage);
      AccountSyncHelper.requestSync(owner.context);
    }
    else
    {
      // accept failed, show the request again
      owner.holder.rootLayout.setVisibility(View.VISIBLE);
    }
  }
}
