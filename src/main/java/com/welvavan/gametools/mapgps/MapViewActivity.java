package com.welvavan.gametools.mapgps;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Sets the location the phone reports: the latitude and longitude typed in are given to the GPS
 * provider as a test location (the app must be allowed to mock locations), until stopped.
 */
public class MapViewActivity extends Activity {

	private LocationManager locationManager;
	private EditText latitudeEdit;
	private EditText longitudeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		latitudeEdit = new EditText(this);
		latitudeEdit.setHint("纬度");
		latitudeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		longitudeEdit = new EditText(this);
		longitudeEdit.setHint("经度");
		longitudeEdit.setInputType(latitudeEdit.getInputType());
		Button apply = new Button(this);
		apply.setText("设置位置");
		Button stop = new Button(this);
		stop.setText("恢复真实位置");
		layout.addView(latitudeEdit);
		layout.addView(longitudeEdit);
		layout.addView(apply);
		layout.addView(stop);
		setContentView(layout);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyLocation();
			}
		});
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMock();
			}
		});
	}

	private void applyLocation() {
		double latitude;
		double longitude;
		try {
			latitude = Double.parseDouble(latitudeEdit.getText().toString());
			longitude = Double.parseDouble(longitudeEdit.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入经纬度", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			String provider = LocationManager.GPS_PROVIDER;
			try {
				locationManager.removeTestProvider(provider);
			} catch (IllegalArgumentException ignore) {
				// no test provider set yet
			}
			locationManager.addTestProvider(provider, false, false, false, false, true, true, true,
					Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
			locationManager.setTestProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAccuracy(5f);
			location.setTime(System.currentTimeMillis());
			if (Build.VERSION.SDK_INT >= 17) {
				location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			}
			locationManager.setTestProviderLocation(provider, location);
			Toast.makeText(this, "位置已设置", Toast.LENGTH_SHORT).show();
		} catch (SecurityException | IllegalArgumentException e) {
			Toast.makeText(this, "请在开发者选项中允许模拟位置", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopMock() {
		try {
			locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
		} catch (SecurityException | IllegalArgumentException ignore) {
			// no test provider set
		}
	}
}
