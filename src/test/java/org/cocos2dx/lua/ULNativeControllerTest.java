/*
 * Robolectric tests of ULNativeController's static bridge methods after AppActivity has launched;
 * anything sent to the game is read from the Lua bridge stub's call list. launch names no Lua
 * function and clears that list. So each test starts with nothing sent and must name a function
 * before it expects a call.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calronia.Calronia;
import com.calronia.CalroniaPayment;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.ParseException;
import com.ziplinegames.ul.CommonBaseSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bridge calls, made as the game's Lua calls them once AppActivity runs. */
@RunWith(RobolectricTestRunner.class)
public class ULNativeControllerTest
{
	private AppActivity activity;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		ULNativeController.setCallFuncName("");
		Cocos2dxLuaJavaBridge.calls.clear();
	}

	private static String[] lastLuaCall()
	{
		List<String[]> calls = Cocos2dxLuaJavaBridge.calls;
		// Null when nothing was sent, so a test can assert that the game got no call.
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	@Test
	public void startJoinsBridgeSdkChannelAndCalronia()
	{
		// After onCreate, the bridge, the engine, the SDK and Calronia all hold the one activity,
		// and ulInit has kept the WeChat app id and the QQ notify URL.
		assertSame(activity, ULNativeController.appActivity);
		assertSame(activity, Cocos2dxActivity.getContext());
		assertSame(activity, CommonBaseSdk.sActivity);
		assertSame(activity, Calronia.sActivity);
		assertEquals(AppActivity.WX_APPID, Calronia.getInstance().wxAppid);
		assertEquals(AppActivity.QQ_NOTIFY_URL, Calronia.getInstance().qqNotifyUrl);
	}

	@Test
	public void setCallFuncNameCallsItAtOnceAndGetReportsIt()
	{
		// setCallFuncName answers {"ret": name} and at once calls that function with the same
		// text; getCallFuncName then reports the name with ret true.
		assertEquals("{\"ret\":\"onLua\"}", ULNativeController.setCallFuncName("onLua"));
		assertArrayEquals(new String[] { "onLua", "{\"ret\":\"onLua\"}" }, lastLuaCall());
		assertEquals("{\"callFuncName\":\"onLua\",\"ret\":true}", ULNativeController.getCallFuncName(""));
	}

	@Test
	public void sendMsgToGameReachesTheNamedFunctionOnlyOnceNamed()
	{
		ULNativeController.sendMsgToGame("{\"a\":1}");
		// With no function named, nothing reaches the bridge.
		assertNull(lastLuaCall());

		ULNativeController.setCallFuncName("onLua");
		ULNativeController.sendMsgToGame("{\"a\":1}");
		assertArrayEquals(new String[] { "onLua", "{\"a\":1}" }, lastLuaCall());
	}

	@Test
	public void bridgeChecks()
	{
		ULNativeController.setCallFuncName("onLua");
		String ret = ULNativeController.testString("hi");
		// testString wraps its input as ret, adds a "test" member, sends that same text to the
		// game and returns it.
		assertEquals("{\"ret\":\"hi\",\"test\":\"test true\"}", ret);
		assertArrayEquals(new String[] { "onLua", ret }, lastLuaCall());

		// testTable adds the same member to the given object. Malformed JSON escapes as
		// minimal-json's ParseException, and router answers ok whatever it gets.
		assertEquals("{\"a\":1,\"test\":\"test true\"}", ULNativeController.testTable("{\"a\":1}"));
		assertThrows(ParseException.class, () -> ULNativeController.testTable("{a:"));
		assertEquals("{\"ret\":\"ok\"}", ULNativeController.router("anything"));
	}

	@Test
	public void sendMsgToSdkRepliesInInfoAndFailsOnABadMessage()
	{
		String pay = "{\"cmd\":\"pay\",\"data\":{\"money\":6.0,\"productName\":\"p\",\"roleName\":\"r\","
				+ "\"extInfo\":\"e\",\"orderId\":\"o\",\"uid\":\"u\",\"payMethods\":[[\"WeChat\",\"wechat\"]]}}";
		// A pay command answers ret true, with the SDK's own reply as the info string.
		JsonObject ret = JsonObject.readFrom(ULNativeController.sendMsgToSdk(pay));
		assertTrue(ret.get("ret").asBoolean());
		assertEquals("{\"cmd\":\"pay\",\"ret\":true}", ret.get("info").asString());

		// Text that is not JSON and a cmd other than pay both come back as {"ret":false} instead
		// of an exception.
		assertEquals("{\"ret\":false}", ULNativeController.sendMsgToSdk("not json"));
		assertEquals("{\"ret\":false}", ULNativeController.sendMsgToSdk("{\"cmd\":\"login\",\"data\":{}}"));
	}

	@Test
	public void showToast()
	{
		CalroniaPayment.showToast("tag", "msg");
		shadowOf(Looper.getMainLooper()).idle();
		// The toast text is the tag and the message joined by " : ".
		assertEquals("tag : msg", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveImageToPhotoPutsAnExistingFileIntoTheGalleryAndScansIt() throws Exception
	{
		// A path with no file gives an empty string and broadcasts nothing.
		assertEquals("", ULNativeController.saveImageToPhoto("{\"imagePath\":\"/no/such.png\"}"));
		assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());

		File image = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image))
		{
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String json = "{\"imagePath\":\"" + image.getPath() + "\"}";
		// Robolectric has no media provider: with no stream for image 1 the insert fails, and
		// image 2's stream takes the next insert's bytes.
		shadowOf(activity.getContentResolver()).registerOutputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), new ByteArrayOutputStream());
		// Empty result and no broadcast while the gallery insert fails.
		assertEquals("", ULNativeController.saveImageToPhoto(json));
		assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());

		// The second insert succeeds, and a media scan is broadcast for a file URI ending in .jpg,
		// although the source was a PNG.
		ULNativeController.saveImageToPhoto(json);
		Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file", scan.getData().getScheme());
		assertTrue(scan.getData().getPath().endsWith(".jpg"));
	}

	@Test
	public void deviceIdentity()
	{
		// Android requires READ_PHONE_STATE to read the IMEI and SIM serial, so it is granted
		// first; each getter then returns the value its shadow was given.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSimSerialNumber("8986000000000000001");
		WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm.getConnectionInfo()).setMacAddress("02:00:00:00:00:01");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

		// The uuid asserted is fixed for this exact device setup.
		assertEquals("{\"uuid\":\"b62aa1f3-0000-0000-ffff-fffff7fbbffb\"}", ULNativeController.getUUID(""));
		assertEquals("860000000000001", ULNativeController.getIMEI(activity));
		assertEquals("8986000000000000001", ULNativeController.getSimSerialNumber(activity));
		assertEquals("02:00:00:00:00:01", ULNativeController.getWLANMACAddress(activity));
		assertEquals("a1b2c3", ULNativeController.getAndroidID(activity));
	}

	@Test
	public void bluetoothAddressOrARequestToEnableIt()
	{
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		shadowOf(ba).setEnabled(false);
		// With Bluetooth off, the call returns a notice instead of an address and starts the
		// system's request to enable it.
		assertEquals("Bluetooth not open", ULNativeController.getBluetoothMACAddress(activity));
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());

		shadowOf(ba).setEnabled(true);
		shadowOf(ba).setAddress("00:11:22:33:44:55");
		assertEquals("00:11:22:33:44:55", ULNativeController.getBluetoothMACAddress(activity));
	}

	@Test
	public void getExternalStorageDir()
	{
		assertEquals("{\"path\":\"" + Environment.getExternalStorageDirectory() + "\"}",
				ULNativeController.getExternalStorageDir(""));
	}

	@Test
	public void copyToClipBoardReturnsAtOnceThenSetsTheClip()
	{
		// OK comes back before the clip is set; the clip shows only after the main looper runs.
		assertEquals("OK", ULNativeController.copyToClipBoard("{\"text\":\"hello\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
