package com.welvavan.ui.area.ring;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.welvavan.ActivityLauncher;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.HTBaseActivity;

import java.io.File;

/**
 * Picks a contact and gives it the downloaded ring (extras "path", the ring file, and "info", its
 * RingInfo) as the contact's own ringtone.
 */
public class RingContactsActivity extends HTBaseActivity {

    private static final String TAG = "RingContactsActivity";

    private String ringPath;
    private Cursor contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ringPath = getIntent().getStringExtra("path");
        setBackTitle("设置联系人铃声");

        ListView listView = new ListView(this);
        contacts = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME);
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, contacts,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setContactRing(id);
            }
        });
        setContentView(listView);
    }

    private void setContactRing(long contactId) {
        if (ringPath == null || !new File(ringPath).exists()) {
            ActivityLauncher.showToastError(this, "铃声文件不存在");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(new File(ringPath)).toString());
        try {
            getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                    ContactsContract.Contacts._ID + " = ?", new String[]{String.valueOf(contactId)});
            ActivityLauncher.showToastSuccess(this, "联系人铃声设置成功！");
            finish();
        } catch (RuntimeException e) {
            Logger.error(TAG, "set contact ring failed " + e);
            ActivityLauncher.showToastError(this, "联系人铃声设置失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contacts != null) {
            contacts.close();
        }
    }
}
