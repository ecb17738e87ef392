/*
 * Reconciles one account's recommended micro-class rows with a server XML payload by collecting
 * ContentProviderOperations and applying them in a single batch. Server rows are parsed into a
 * map, and the account's local rows flagged RECOMMEND are read. Each local row is looked up in the
 * map by its thumbnails value: matches become updates and are taken out of the map, unmatched
 * local rows become deletes, and whatever is left in the map becomes inserts. Nothing is written
 * until applyBatch, after which observers of the account URI are notified.
 */
package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.quanelia.zenolib.net.MicroClassInfo;
import com.quanelia.zenolib.net.RowXmlParser;
import com.quanelia.zenolib.provider.ZenoContract.MicroClassEntry;
import com.quanelia.zenolib.provider.ZenoContract.MicroClassEntry.FLAG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 将服务器返回的推荐微课同步到本地数据库：更新已有的，删除多余的，插入新的。方法加锁，多线程调用时依次执行。
 * 
 */
public class MicroClassSyncer {

	public synchronized static void syncMicroClasses ( Context context,
			Account account, String rowsXml ) throws OperationApplicationException,
			RemoteException, IOException, ParserConfigurationException,
			SAXException {
		// Entries are removed as local rows match them, so after the cursor loop the map holds
		// only server rows with no local counterpart.
		HashMap<String, MicroClassInfo> infos = RowXmlParser.parseRows( rowsXml );
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>( );

		AccountManager iAccountManager = AccountManager.get( context );
		String userId =
				iAccountManager.getUserData( account,
						ZenoAccountKey.USER_ID.name( ) );

		// Only rows whose microclass_flag equals the RECOMMEND ordinal are read, so local micro
		// classes with other flags are never updated or deleted by this sync.
		Cursor cursor =
				context.getContentResolver( ).query(
						MicroClassEntry.buildAccountUri( userId ),
						null,
						"microclass_flag=?",
						new String[] { String.valueOf( FLAG.RECOMMEND
								.ordinal( ) ) }, null );
		assert ( cursor != null );
		while ( cursor.moveToNext( ) ) {
			MicroClassInfo micro = new MicroClassInfo( );
			micro.id =
					cursor.getInt( cursor.getColumnIndex( "_id" ) );
			micro.bookLabel =
					cursor.getString( cursor
							.getColumnIndex( "book_label" ) );
			micro.sortKey =
					cursor.getString( cursor
							.getColumnIndex( "sort_key" ) );
			micro.coverImage =
					cursor.getString( cursor
							.getColumnIndex( "thumbnails" ) );
			micro.fileName =
					cursor.getString( cursor
							.getColumnIndex( "file_name" ) );
			micro.createTime =
					cursor.getString( cursor
							.getColumnIndex( "create_time" ) );
			micro.fullName =
					cursor.getString( cursor
							.getColumnIndex( "fullname" ) );
			micro.weikePath =
					cursor.getString( cursor
							.getColumnIndex( "weikepath" ) );
			// Example: local rows with thumbnails a and b, and server entries keyed a and c, give
			// an update of a and a delete of b, and after the loop an insert of c.
			MicroClassInfo findInList = infos.get( micro.coverImage );
			if ( findInList != null ) {
				// 需要更新信息
				infos.remove( micro.coverImage );
				// 更新
				ContentProviderOperation.Builder newUpdate =
						ContentProviderOperation.newUpdate( MicroClassEntry
								.buildAccountUri( userId ).buildUpon( )
								.appendPath( String.valueOf( micro.id ) ).build( ) );

				newUpdate.withValue( "book_label",
						findInList.bookLabel );
				newUpdate.withValue( "sort_key",
						findInList.sortKey );
				newUpdate.withValue( "thumbnails",
						findInList.coverImage );
				newUpdate.withValue( "file_name",
						findInList.fileName );
				// A null fileMode leaves the stored file_mode column untouched on update, whereas
				// the inserts below write 0 in that case.
				if ( findInList.fileMode != null ) {
					newUpdate.withValue( "file_mode",
							findInList.fileMode.ordinal( ) );
				}
				newUpdate.withValue( "create_time",
						findInList.createTime );
				newUpdate.withValue( "fullname",
						findInList.fullName );
				newUpdate.withValue( "weikepath",
						findInList.weikePath );
				newUpdate.withValue( "microclass_flag",
						findInList.flag );
				// An update whose build fails is dropped, but its entry was already removed from
				// the map, so that row is neither updated nor re-inserted.
				try {
					operationList.add( newUpdate.build( ) );
				} catch ( IllegalArgumentException e ) {
					// 忽略无法构建的更新操作
				}

			}
			else {
				// 直接删除吧亲们，这一条信息
				operationList.add( ContentProviderOperation.newDelete(
						MicroClassEntry.buildAccountUri( userId ).buildUpon( )
								.appendPath( String.valueOf( micro.id ) ).build( ) )
						.build( ) );
			}

		}
		// 关闭cursor;
		cursor.close( );

		Set<String> keySet = infos.keySet( );
		Iterator<String> iterator = keySet.iterator( );
		// Each insert gets a freshly generated random UUID string as its uuid value, and file_mode
		// defaults to 0 when the server gave none.
		while ( iterator.hasNext( ) ) {
			String id = iterator.next( );
			Uri uri =
					MicroClassEntry.buildAccountUri( userId ).buildUpon( )
							.build( );
			// insert microclass
			MicroClassInfo info = infos.get( id );
			operationList.add( ContentProviderOperation
					.newInsert( uri )
					.withValue( "book_label",
							info.bookLabel )
					.withValue( "sort_key",
							info.sortKey )
					.withValue( "thumbnails",
							info.coverImage )
					.withValue( "file_name",
							info.fileName )
					.withValue( "create_time",
							info.createTime )
					.withValue( "microclass_flag", info.flag )
					.withValue(
							"file_mode",
							info.fileMode == null ? 0 : info.fileMode
									.ordinal( ) )
					// UUID
					.withValue( "uuid",
							UUID.randomUUID( ).toString( ) )
					.withValue( "fullname",
							info.fullName )
					.withValue( "weikepath",
							info.weikePath )

					.build( ) );

		}

		// 操作
		context.getContentResolver( ).applyBatch(
				"com.quanelia.zenolib.sync.basiccontactsyncadapter", operationList );

		// 通知
		context.getContentResolver( ).notifyChange(
				MicroClassEntry.buildAccountUri( userId ), null, false );
	}
}
