/*
 * Lets a developer keep a list of host-to-IP overrides, stored as JSON under the dns_settings key
 * in DeveloperPrefs. dnsList mirrors that stored value: loadDnsSettings replaces it from prefs and
 * shows it in currentDnsText. The set button appends the typed host and IP and writes the whole
 * list back. The clear button empties the stored value, clears the WelvavanDns cache and reloads.
 * The preset buttons only fill the host field with a fixed hostname, so the IP still has to be
 * typed.
 */
package com.welvavan.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.framework.DeveloperPrefs;
import com.welvavan.http.WelvavanDns;
import com.welvavan.ui.base.HTBaseThemeActivity;

import java.util.ArrayList;
import java.util.List;

public class DnsSettingsActivity extends HTBaseThemeActivity {

    /**
     * In-memory copy of the stored list. Every write to dns_settings serialises this whole list,
     * so it must be loaded from prefs before the set button is used, which onCreate does.
     */
    private List<WelvavanDns.DnsEntry> dnsList = new ArrayList<>();
    EditText hostEdit;
    EditText dnsEdit;
    Button setButton;
    Button clearButton;
    Button floorButton;
    Button toolsButton;
    Button jdButton;
    Button dilianButton;
    Button wsButton;
    Button isureButton;

    TitleBar titleBar;

    TextView currentDnsText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_dns);
        isureButton = (Button) findViewById(R.id.isure);
        wsButton = (Button) findViewById(R.id.ws);
        dilianButton = (Button) findViewById(R.id.dilian);
        jdButton = (Button) findViewById(R.id.jd);
        toolsButton = (Button) findViewById(R.id.tools);
        floorButton = (Button) findViewById(R.id.floor);
        clearButton = (Button) findViewById(R.id.clear);
        setButton = (Button) findViewById(R.id.set);
        dnsEdit = (EditText) findViewById(R.id.dns);
        hostEdit = (EditText) findViewById(R.id.host);
        currentDnsText = (TextView) findViewById(R.id.current_dns);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // initTitleBar uses titleBar without looking it up, so the assignment above has to come
        // first.
        initTitleBar();

        // Fills dnsList and the current-DNS text before any listener is attached, so the first
        // save appends to the stored entries instead of overwriting them.
        loadDnsSettings();

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelvavanDns.DnsEntry dns = new WelvavanDns.DnsEntry();
                dns.host = hostEdit.getText().toString();
                dns.ip = dnsEdit.getText().toString();
                // List.contains compares with DnsEntry's equals. The fields are not checked, so an
                // empty host or IP is stored exactly as typed.
                if (!dnsList.contains(dns)) {
                    dnsList.add(dns);
                }
                // Saves the full list, not only the new entry. currentDnsText is refreshed only by
                // loadDnsSettings, which this handler does not call.
                DeveloperPrefs.getInstance().putString("dns_settings", JsonParser.toJson(dnsList));

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDnsSettings();
                // Reloading after the clear re-reads the emptied value, so dnsList and
                // currentDnsText drop the old entries.
                loadDnsSettings();
            }
        });

        floorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostEdit.setText("floor.app.example");
            }
        });

        toolsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostEdit.setText("tools.app.example");
            }
        });
        jdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostEdit.setText("cdn.jcloud.app.example");
            }
        });
        dilianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostEdit.setText("cdn.dnion.app.example");
            }
        });
        wsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostEdit.setText("cdn.ws.app.example");
            }
        });
        isureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostEdit.setText("cdn.isurecloud.app.example");
            }
        });

    }

    private void loadDnsSettings() {
        String dns_settings = DeveloperPrefs.getInstance().getString("dns_settings");
        // Cleared before parsing so that a failed parse leaves an empty list, not a mix of old and
        // new entries. After clearDnsSettings stores an empty string, either the parse adds
        // nothing or its exception is caught, and the list stays empty either way.
        dnsList.clear();
        try {
            dnsList.addAll(JsonParser.fromJsonArray(dns_settings, WelvavanDns.DnsEntry.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always shows the in-memory list, so it reflects what was parsed rather than the raw
        // stored string.
        currentDnsText.setText(JsonParser.toJson(dnsList));
    }

    private void clearDnsSettings() {
        // Besides emptying the stored list, WelvavanDns's cache is cleared too.
        DeveloperPrefs.getInstance().put("dns_settings", "");
        WelvavanDns.clearCache();
    }

    /**
     * Same title bar setup as the stream download screen: a green background, the 返回 label in
     * white, and the back icon's parent container calling finish().
     */
    private void initTitleBar() {
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        titleBar.setBackgroundResource(R.color.progress_green);
        TextView textView = (TextView) titleBar.findViewById(R.id.header_title);
        textView.setText("返回");
        textView.setTextColor(getResources().getColor(R.color.white));

        ImageView backView = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backView.setImageResource(R.drawable.ic_nav_back);
        ((View) backView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
