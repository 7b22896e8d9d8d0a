/*
 * Serves as a static bridge between Lua game code and Android: Lua calls the public static methods
 * with a string, usually JSON, and gets a JSON or plain string back. setCallFuncName records a
 * global Lua function name in shared static state, and sendMsgToGame, testString and testTable
 * deliver messages to that function, so it must be registered first. sendMsgToSdk hands JSON to
 * CommonBaseSdk.JsonAPI and wraps its reply. Other methods read device identifiers and the storage
 * path, save an image to the media store, or copy text to the clipboard, using the activity from
 * setAppActivity or the Cocos2dx context.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eclipsesource.json.JsonObject;
import com.ziplinegames.ul.CommonBaseSdk;

import java.io.File;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ULNativeController 
{ 
	/**
	 * Set through setAppActivity; sendMsgToGame and saveImageToPhoto dereference it, so it must be
	 * set before they run.
	 */
	static AppActivity appActivity;
	/**
	 * Name of the global Lua function that receives messages; while it is empty, sendMsgToGame
	 * drops everything.
	 */
	static String callFuncName = "";
    public static void setAppActivity(AppActivity appActivity1) {appActivity=appActivity1;}


	public static String getCallFuncName(String temp)
	{
		JsonObject jo = new JsonObject();
		try
		{
			jo.set("callFuncName", callFuncName);
			jo.set("ret", true);
		}catch(Exception e)
		{
			jo.set("ret", false);
			jo.set("err", e.toString());
		}
		return jo.toString();
	}

	public static String setCallFuncName(String funcName) 
	{
		JsonObject jo = new JsonObject();
		try
		{
			callFuncName = funcName;
			jo.set("ret", funcName);
			// Calls the newly registered function at once, on the calling thread, with {"ret":
			// funcName} as confirmation.
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callFuncName, jo.toString());
		}catch(Exception e)
		{
			jo.set("err", e.toString());
		}
		return jo.toString();
	}

	public static String testString(String testStr)
	{
		JsonObject jo = new JsonObject();
		try
		{
			jo.set("ret", testStr);
			jo.set("test", "test true");
			sendMsgToGame(jo.toString());
		}catch(Exception e)
		{
			jo.set("err", e.toString());
		}
		return jo.toString();
	}

	public static String testTable(String tableStr)
	{
		JsonObject jo = JsonObject.readFrom(tableStr);
		try
		{
			// The parsed input, plus a "test" field, goes both to the Lua callback and back as the
			// return value.
			jo.set("test", "test true");
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callFuncName, jo.toString());
		}catch(Exception e)
		{
			jo.set("err", e.toString());
		}
		return jo.toString();
	}


	public static String router(String msgStr)
	{
		return "{\"ret\":\"ok\"}";
	}

	public static String sendMsgToSdk(String msgStr)
	{
		JsonObject jo = new JsonObject();
		try
		{
			String jaStr = CommonBaseSdk.JsonAPI(msgStr);
			// The SDK reply is stored as a string value under "info", not as a nested JSON object.
			jo.set("info", jaStr);
			jo.set("ret", true);
		}catch(Exception e)
		{
			jo.set("ret", false);
		}
		return jo.toString();
	}


	public static void sendMsgToGame(String msgStr)
	{
		try
		{
			// With no registered function the message is discarded without any error.
			if(!callFuncName.equals(""))
			{
				// Lua must be called on the GL thread
				appActivity.runOnGLThread(new Runnable()
				{
					public void run() 
					{
						try
						{
                            // callFuncName is read when the runnable runs on the GL thread, so a
                            // later setCallFuncName can redirect a message that is already queued.
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callFuncName, msgStr);
						}catch(Exception e)
						{
						}
						
					}
				});
			}	
		}catch(Exception e){}
	}

	public static String getFilePathByContentResolver(Context context, Uri uri)
	{
		if (null == uri)
		{
			return null;
		}

		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		String filePath = null;
		if (c == null)
		{
			throw new IllegalArgumentException("Query on " + uri
					+ " returns null result.");
		}
		try
		{
			// Only a result with exactly one row yields a path; zero or several rows give null.
			if (c.getCount() == 1 && c.moveToFirst())
			{
				// Throws IllegalArgumentException when the provider has no "_data" column.
				filePath = c.getString(c.getColumnIndexOrThrow("_data"));
			}
		} finally
		{
			c.close();
		}
		return filePath;
	}


	public static String saveImageToPhoto(String jstr) {
		JsonObject jo = JsonObject.readFrom(jstr);
		// Nothing happens when the file is missing or the media store can't take the image, and
		// the result is always an empty string.
		String path = jo.get("imagePath").asString();
		File mFile = new File(path);
		if(mFile.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			// insertImage returns the new content URI as a string, or null when the insert fails.
			String url= MediaStore.Images.Media.insertImage(appActivity.getContentResolver(),
					bitmap, "title", "description");
			if (url == null) {
				return "";
			}
			String filePath = getFilePathByContentResolver(appActivity, Uri.parse(url));
			// KitKat and later get a scan request for the single file; older versions get a
			// media-mounted broadcast for its file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(new File(filePath));
				mediaScanIntent.setData(contentUri);
				appActivity.sendBroadcast(mediaScanIntent);
			}else {
				appActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + filePath)));
			}
		}
		return "";

	}


	public static String getUUID(String unusefuStr)
	{
		JsonObject jo = new JsonObject();
		try
		{
			String uuidStr = getUniqueNumber(Cocos2dxActivity.getContext());
			jo.set("uuid", uuidStr);
			return jo.toString();
		}catch(Exception e)
		{
			jo.set("err", e.toString());
			return jo.toString();
		}
		
	}

	public static String getAndroidID(Context context)
	{
		// Returned only if the lookup throws; otherwise the caller gets whatever Settings returns,
		// which may be null.
		String androidID = "Get Android Id Error";
		try
		{
			androidID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e)
		{
		}
		return androidID;
	}

	public static String getIMEI(Context context)
	{
		String s = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// An exception, such as a missing permission, leaves the empty string.
			s = tm.getDeviceId();

		} catch (Exception e)
		{
		}
		return s;
	}

	public static String getSimSerialNumber(Context context)
	{
		String s = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			s = tm.getSimSerialNumber();

		} catch (Exception e)
		{
		}
		return s;
	}

	// Builds a device id from the hashes of IMEI, WLAN MAC and SIM serial
	public static String getUniqueNumber(Context context)
	{
		String macAddress = getWLANMACAddress(context);
		String deviceId = getIMEI(context);
		String serial = getSimSerialNumber(context);
		long publicmacAddress = 0;
		long publicdeviceId = 0;
		long publicserial = 0;

		try
		{
			// A null id throws NullPointerException here, which is caught and leaves this part as
			// 0; the shift moves the 32-bit hash into the high half, so a hash of 1 becomes
			// 0x100000000.
			publicdeviceId = deviceId.hashCode();
			publicdeviceId <<= 32;
		} catch (Exception e)
		{
		}

		try
		{
			// The int hash is sign-extended, so a negative hash sets all 32 upper bits of the low
			// half before the OR.
			publicmacAddress = macAddress.hashCode();
		} catch (Exception e)
		{
		}

		try
		{
			publicserial = serial.hashCode();
		} catch (Exception e)
		{
		}

		// The high 64 bits come from the IMEI hash and the low 64 from MAC hash OR SIM hash
		// (hashes 5 and 3 give 7), so the same inputs always give the same string.
		UUID uuid = new UUID(publicdeviceId, publicmacAddress | publicserial);
		return uuid.toString();
	}

	public static String getWLANMACAddress(Context context)
	{
		String macAddress = "";
		try
		{
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			if (info != null)
			{
				macAddress = info.getMacAddress();
			} else
			{
				// Placeholder text instead of an address when no connection info is available.
				macAddress = "No Wifi Device";
			}
		} catch (Exception e)
		{
		}
		return macAddress;
	}

	public static String getBluetoothMACAddress(Context context)
	{
		String btMacAddress = "";
		try
		{
			BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
			if (ba != null)
			{
				if (!ba.isEnabled())
				{
					// A disabled adapter returns this text and opens the system prompt to enable
					// Bluetooth rather than reading the address.
					btMacAddress = "Bluetooth not open";
					Intent in = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					context.startActivity(in);

				} else
				{
					btMacAddress = ba.getAddress();
				}
			} else
			{
				btMacAddress = "No Bluetooth Device";
			}
		} catch (Exception e)
		{
		}
		return btMacAddress;
	}

	public static String getExternalStorageDir(String unusefuStr)
	{
		JsonObject jo = new JsonObject();
		try
		{
			String path = Environment.getExternalStorageDirectory().toString();
			jo.set("path", path);
			return jo.toString();
		}catch(Exception e)
		{
			jo.set("err", e.toString());
			return jo.toString();
		}
	}

	@SuppressLint("NewApi")
	public static String copyToClipBoard(String msgStr)
	{
		JsonObject jo = JsonObject.readFrom(msgStr);
		final String text = jo.get("text").asString();

		// The clipboard is set on the main thread; "OK" is returned before the copy happens and
		// says nothing about its outcome.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable(){
			public void run(){
				ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// ClipData is used above Honeycomb; older versions fall back to setText.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipData cd = ClipData.newPlainText("text", text);
					clipboard.setPrimaryClip(cd);
				} else {
					clipboard.setText(text);
				}
			}});
		return "OK";
	}

}
