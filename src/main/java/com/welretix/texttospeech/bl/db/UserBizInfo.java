/*
 * Keeps one shared copy of the signed-in user's profile, session ids and owned music ids, stored
 * in a single DES-encrypted JSON file under the config directory. The first call to instance
 * builds the object: with storage permission it loads that file, or, if the file is missing, moves
 * an older config file into its place. Callers change the public fields and then call saveToFile,
 * which hands the object to AccountManager and rewrites the whole file. isValid drops the shared
 * instance when the session is incomplete, so the next instance call reloads from disk.
 */
package com.welretix.texttospeech.bl.db;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.base.download.DownloadManage;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.common.account.AccountManager;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.my.utils.DESEncrypter;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserBizInfo {

	private static final String TAG = "UserBizInfo";
    private Context mContext;
    
    /**
     * The constructor decrypts with these key bytes and saveToFile encrypts with them, so changing
     * the value makes a file already on disk unreadable and the load falls back to defaults.
     */
    private final static String KEY = "CHANGEME";
	/**
	 * Only instance sets this and only isValid clears it.
	 */
	private static UserBizInfo mSelf = null;
	
	/**
	 * Synchronized so two threads cannot both see null and build two copies; ctx is used only by
	 * the call that creates the object and is ignored after that.
	 */
	public synchronized static UserBizInfo instance(Context ctx) {
		if (mSelf == null)
			mSelf = new UserBizInfo(ctx);
		return mSelf;
	}
	
	
	/*
	 * 用户信息
	 */
	public String name;//用户昵称
	public int sex;//性别
	public String qq;//qq号
	public String telephone;//联系电话
	public String weixin;//微信号
	public String email;//邮箱
	public String photo;//用户头像URL
	public int netCoins;//网络币
	public String authType;//账号类型
	public String authName;//验证名
	public String authPassword;//验证密码
	public String authUnionid;//账号唯一性ID（微信）
	public String province;//省份id
	public String city;//城市id
	public String area;//县/区id
	public String serverupdateindexinclient;
	public String userid;
	public String deviceId;
	public String sid;
	public boolean isFirstLogin;//是否第一次登陆
	/**
	 * Kept in insertion order; on disk it is one pipe-joined string under the key "musicids".
	 */
	public ArrayList<String> musicidarray;

	
	/**
	 * Every field gets a default first, so a key missing from the file, or a failed read, leaves
	 * that default in place.
	 */
	private UserBizInfo(Context ctx) {
		name = "";
		sex = 2;
		qq = "";
		telephone = "";
		weixin = "";
		email = "";
		photo = "";
		netCoins  = 0;
		authType = "";//账号类型
		authName = "";//验证名
		authPassword = "";//验证密码
		authUnionid = "";
		province = "";
		city = "";
		area = "";
		serverupdateindexinclient = "0";
		userid = "";
		deviceId = "";
		sid = "";
		isFirstLogin = false;
		musicidarray = new ArrayList<String>();
		
		mContext = ctx;
		
		// Without write-storage permission nothing is read and every field keeps its default.
		if (CommonUtils.checkPermission(MyApplication.getInstance(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			File file = new File(getDbPathName());
			if (file.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);  
		            // available() is taken as the whole file length, so the file is read in one
		            // call.
		            byte[] buf = new byte[fis.available()];  
		            fis.read(buf);
		            // Any exception from the read, the decryption or the JSON parse goes to the
		            // catch; fields set before the failure keep their loaded values and the rest
		            // keep their defaults.
		            byte[] plain = DESEncrypter.desDecrypt(buf, KEY.getBytes());
					
					JSONObject jsObject = JSONObject.parseObject(new String(plain));
					
					// Only keys that are present overwrite defaults, so a file written before a
					// field existed still loads.
					if (jsObject.containsKey("name"))
						name = jsObject.getString("name");
					if (jsObject.containsKey("sex"))
						sex = jsObject.getIntValue("sex");
					if (jsObject.containsKey("qq"))
						qq = jsObject.getString("qq");
					if (jsObject.containsKey("telephone"))
						telephone = jsObject.getString("telephone");
					if (jsObject.containsKey("weixin"))
						weixin = jsObject.getString("weixin");
					if (jsObject.containsKey("email"))
						email = jsObject.getString("email");
					if (jsObject.containsKey("photo"))
						photo = jsObject.getString("photo");
					if (jsObject.containsKey("netCoins"))
						netCoins = jsObject.getIntValue("netCoins");
					if (jsObject.containsKey("authType"))
						authType = jsObject.getString("authType");
					if (jsObject.containsKey("authName"))
						authName = jsObject.getString("authName");
					if (jsObject.containsKey("authPassword"))
						authPassword = jsObject.getString("authPassword");
					if (jsObject.containsKey("authUnionid"))
						authUnionid = jsObject.getString("authUnionid");
					if (jsObject.containsKey("province"))
						province = jsObject.getString("province");
					if (jsObject.containsKey("city"))
						city = jsObject.getString("city");
					if (jsObject.containsKey("area"))
						area = jsObject.getString("area");
					if (jsObject.containsKey("serverupdateindexinclient"))
						serverupdateindexinclient = jsObject.getString("serverupdateindexinclient");
					if (jsObject.containsKey("userid"))
						userid = jsObject.getString("userid");
					if (jsObject.containsKey("deviceId"))
						deviceId = jsObject.getString("deviceId");
					if (jsObject.containsKey("sid"))
						sid = jsObject.getString("sid");
					if (jsObject.containsKey("musicids")) {
						String data = jsObject.getString("musicids");
						setMusicids(data);
					}
					fis.close();
				} catch (Exception e) {
					if (fis != null) {
						try {
							fis.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					e.printStackTrace();
				}
				
				// An empty list, whether from the file or a failed load, is filled with the id of
				// each task that getAllDownloadedFreeTask returns.
				if (musicidarray.size()==0) {
			        ArrayList<DownloadTask> tasks = DownloadManage.instance(mContext).getAllDownloadedFreeTask();
			        for(int i = 0; i < tasks.size();i++) {
			        	DownloadTask task = tasks.get(i);
			        	musicidarray.add(task.id);
			        }
				}
			} else {
				// no stored file yet: take over the first config file larger than 120 bytes that isn't a data file
		        try {
		            List<File> configs = FileUtil.readfile(CommonConfig.getConfPath()); 
		            for (int i = 0; i < configs.size(); i++) {
		            	// Backslashes are removed from the path before it is used.
		            	String path = configs.get(i).getPath().replace("\\", "");
		            	
		                if (path.endsWith("data")) {
		                	continue;
		                }
		                // Files of 120 bytes or less are skipped: a 100-byte file is passed over,
		                // a 500-byte one is taken.
		                long datasize = FileUtil.getFileSize(mContext, path);
		                if (datasize <= 120) {
		                	continue;
		                }
		                File srcfile = new File(path);
		                // The first match is copied to the user file path, the source is deleted
		                // and the loop stops; if no file qualifies, nothing is written.
		                FileUtil.copyFile(srcfile, file);
		                srcfile.delete();
		                break;
		            }
		        	// The copied file is not parsed here, so this object keeps its defaults until
		        	// it is built again, for example after isValid clears the shared instance.
		        	return;
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
			}
		}
	}
	
	/**
	 * Each device id maps to a fixed MD5-based name built from the device id plus "userinfo"; an
	 * empty device id gives "default".
	 */
	public static String getDBFileName() {
		String id = "default";
		String deviceId = CommonUtils.getDeviceId(MyApplication.getInstance());

		if (StringUtil.isEmpty("") && StringUtil.isEmpty(deviceId)) {
			return id;
		}

		String seed = "" + deviceId + "userinfo";
		MD5FileNameGenerator ns = new MD5FileNameGenerator();
		return ns.generate(seed);
	}
	
	/**
	 * No separator is added, so the file lands inside the directory only if getConfPath ends with
	 * one.
	 */
	private static String getDbPathName() {
		String pathName = CommonConfig.getConfPath();
		pathName += getDBFileName();
		return pathName;
	}

	/**
	 * True only when sid and userid are both non-empty; otherwise the shared instance is cleared,
	 * so the next instance call builds and loads a new object, while references already held still
	 * point to the old one.
	 */
	public boolean isValid() {
		if (StringUtil.isNotEmpty(sid) && StringUtil.isNotEmpty(userid))
		{
 			return ((sid.length() > 0) && (userid.length() > 0));
		}
		mSelf = null;
		return false;
	}
	
	/**
	 * AccountManager.update runs before the file is written, so it gets the new values even if the
	 * write then fails.
	 */
	public void saveToFile() {
		FileOutputStream fos;
		JSONObject jsObject = new JSONObject();
		jsObject.put("name", name);
		jsObject.put("sex", sex);
		jsObject.put("qq", qq);
		jsObject.put("telephone", telephone);
		jsObject.put("weixin", weixin);
		jsObject.put("email", email);
		jsObject.put("photo", photo);
		jsObject.put("netCoins", netCoins);
		jsObject.put("authType", authType);//账号类型
		jsObject.put("authName", authName);//验证名
		jsObject.put("authPassword", authPassword);//验证密码
		jsObject.put("authUnionid", authUnionid);
		jsObject.put("province", province);
		jsObject.put("city", city);
		jsObject.put("area", area);
		jsObject.put("serverupdateindexinclient", serverupdateindexinclient);
		jsObject.put("userid", userid);
		jsObject.put("deviceId", deviceId);
		jsObject.put("sid", sid);
		jsObject.put("musicids", getMusicids());
		AccountManager.getInstance(mContext).update(this);

		
		try {
            String userinfo = jsObject.toString();
            File file = new File(getDbPathName());
            // The old file is deleted first; if encryption returns null, an empty file is left
            // behind.
            if (file.exists())
            	file.delete();
            fos = new FileOutputStream(file);
            byte[] enc = DESEncrypter.desEncrypt(userinfo.getBytes(), KEY.getBytes());
            if (enc != null)
            	fos.write(enc);
            fos.close();
            
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

        
	}
	
	/**
	 * An empty string keeps the current list; any other input replaces the list rather than adding
	 * to it. The bar is escaped because split takes a regex; "a|b|" gives [a, b] since split drops
	 * trailing empty parts.
	 */
	public void setMusicids(String mids) {
		if (mids.length() == 0)
			return;
		
        String split = "\\|";  //要按分割的字符串
        String[] array = mids.split(split); 
        musicidarray = new ArrayList<String>();
        for (int i=0;i<array.length;i++) {
        	musicidarray.add(array[i]);
        }
	}
	
	/**
	 * Joins with a bar and no trailing separator: [a, b, c] gives "a|b|c", and an empty list gives
	 * "".
	 */
	public String getMusicids() {
		String musicids = "";
		for (int i=0;i<musicidarray.size();i++) {
			String id = musicidarray.get(i);
			if (musicids.length() != 0)
				musicids += "|";
			musicids += id;
		}
		return musicids;
	}
	
	/**
	 * Linear search by exact, case-sensitive equals.
	 */
	public boolean isPurchase(String musicid) {
		for (int i=0;i<musicidarray.size();i++) {
			if (musicidarray.get(i).equals(musicid)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The loop leaves i equal to the size only when no entry matched, so an id is added only if it
	 * is not already there and this method never creates a duplicate.
	 */
	public void addMusicId(String musicid) {
		int i;
		for (i=0;i<musicidarray.size();i++) {
			if (musicidarray.get(i).equals(musicid)) {
				break;
			}
		}
		if (i == musicidarray.size())
			musicidarray.add(musicid);
	}
	
	
}
