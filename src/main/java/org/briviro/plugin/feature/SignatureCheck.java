/*
 * Compares the SHA-1 digest of the app's first signing certificate with a semicolon-separated list
 * under the SIGN configuration key, then reacts through the message dispatcher. init computes the
 * hash and sets four flags, and a match clears them all so that handleMessage does nothing. For an
 * unmatched build, message 47872 shows a warning dialog whose only button quits, sends report
 * message 47887 with the app name and the hash, and can lead to MSG_SIGNATURE_ERROR, which quits
 * the app.
 */
package org.briviro.plugin.feature;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Message;
import android.util.Log;

import com.a.util.Configuration;
import com.app.base.common.Encoder;
import com.a.device.DeviceComponent;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import org.briviro.core.AppManager;
import org.briviro.core.MessageDispatcher;
import org.briviro.core.ViewManager;

public class SignatureCheck  implements DeviceComponent, MessageDispatcher.Handler{

	/**
	 * Encoded SHA-1 of the first signature; it stays null if init fails before hashing.
	 */
	private String signatureHash;
	/**
	 * All four flags start in the unmatched state, and only a hash match in init flips them.
	 */
	private boolean whitelisted = false;
	private boolean reported = false;
	private boolean needsRestart = true;
	private boolean needsExit = true;
	
	public static final int MSG_SIGNATURE_ERROR = 0x66666666;
	
	@Override
	public boolean handleMessage(Message aMsg) {
		if (aMsg.what == 47872) {
			if(!whitelisted){
				ViewManager.showMessageDialog("警告", "您正在使用破解版产品，该产品可能会侵害您的利益，请打客服电话010-12345678举报。", "退出", 
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppManager.quit();
					}
				});
				
				Log.d(getName(), "Invalid signature:" + signatureHash);
			}
			// While reported is false, this branch returns right after sending the report, so the
			// restart dispatch below is reached only when reported is true.
			if(!reported){
				MessageDispatcher.sendMessage(47887, new String[]{
						"SignatureCheckError", "应用名称", AppManager.getAppName(),
						"sign", signatureHash
				});
				return true;
			}
			if(needsRestart) {
				MessageDispatcher.dispatch(MSG_SIGNATURE_ERROR);
				return true;
			}
		} else if(aMsg.what == MSG_SIGNATURE_ERROR && needsExit){
			AppManager.quit();
			return true;
		}
		return false;
	}

	@Override
	public void init(String name) {
		Configuration config = new Configuration(name);
		String signs =  config.getValue("SIGN");
		try {
			Activity activity = AppManager.getActivity();
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			// Only the first signature is compared, and any other signers are ignored.
			Signature mainSignature = signatures[0];
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			byte[] digest = messageDigest.digest(mainSignature.toByteArray());
			
			signatureHash = Encoder.encodeBytes(digest);
			// Any exception here, including a missing SIGN value, is caught below and leaves every
			// flag in its unmatched default.
			String[] hashes = signs.split(";");
			for(int i = 0; i < hashes.length; i++){
				if(hashes[i].equals(signatureHash)){
					whitelisted = true;
					reported = true;
					needsRestart = false;
					needsExit = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Registration happens even after a failure above, so the check still responds to
		// messages.
		MessageDispatcher.register(this);
	}

	@Override
	public String getName() {
		return "SignatureCheck";
	}

	@Override
	public void onDestroy() {
		
	}
	
	/**
	 * Debug helper that parses X.509 certificate bytes and logs the version, public key, serial
	 * number, validity dates, issuer and signature algorithm; parse errors are only printed.
	 */
	public void logCertificate(byte[] data) {
		SimpleDateFormat sdate = new SimpleDateFormat("yyyy/MM/dd");
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf
					.generateCertificate(new ByteArrayInputStream(data));

			int version = cert.getVersion();
			String pubkey = cert.getPublicKey().toString();

			String signNum = cert.getSerialNumber().toString();
			String afterDate = sdate.format(cert.getNotBefore());
			String beforeData = sdate.format(cert.getNotAfter());
			String author = cert.getIssuerDN().getName();
			String md5 = cert.getSigAlgName();
			Log.d(getName(), "证书版本 = " + version + "\r\n公钥 = " + pubkey
					+ "\r\n序列号 = " + signNum + "\r\n" + " 有效期 = " + afterDate
					+ "\r\n失效日期 = " + beforeData + "\r\n作者 = " + author
					+ "\r\n算法名称" + md5);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
	}
}
