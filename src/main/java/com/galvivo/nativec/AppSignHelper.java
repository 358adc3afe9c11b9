/*
 * Computes the SHA-1 fingerprint of the app's first signing certificate as colon-separated
 * uppercase hex pairs, and keeps it in a lazily created singleton. The constructor does the
 * computing, so getSignature and getRealCer only return the stored string. If the digest step
 * throws one of its caught exceptions, the stored value is null.
 */
package com.galvivo.nativec;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import app.utils.AppContext;

/**
 * 获取当前App的签名证书
 * 
 */
@Keep
public class AppSignHelper
{
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AppSignHelper instance;
	private String cer = null;
	
	private static final String TAG = "SignCheck";

	public AppSignHelper() {
		cer = getCertificateSHA1Fingerprint();
	}


	/**
	 * Integer.toHexString sign-extends negative bytes (-1 gives ffffffff), so only the last two
	 * digits are kept and single digits get a leading zero. Bytes 0x0A and 0xFF become 0A:FF.
	 */
	private String byte2HexFormatted(byte[] arr)
	{
		StringBuilder str = new StringBuilder(arr.length * 2);
		for (int i = 0; i < arr.length; i++)
		{
			String h = Integer.toHexString(arr[i]);
			int l = h.length();
			if (l == 1) h = "0" + h;
			if (l > 2) h = h.substring(l - 2, l);
			str.append(h.toUpperCase());
			if (i < (arr.length - 1)) str.append(':');
		}
		return str.toString();
	}

	public static AppSignHelper getInstance() {
		if (instance == null) {
			instance = new AppSignHelper();
		}
		return instance;
	}

	public static String getSignature() {
		return getInstance().cer;
	}
	
	
	/**
	 * 获取上所使用的证书
	 *
	 */
	public String getCertificateSHA1Fingerprint()
	{

		PackageManager pm = AppContext.getContext().getPackageManager();
		String packageName = AppContext.getContext().getPackageName();
		// This flag makes the system fill packageInfo.signatures; only its first entry is used
		// below.
		int flags = PackageManager.GET_SIGNATURES;
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = pm.getPackageInfo(packageName, flags);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// 获取第一条签名
		byte[] cert = packageInfo.signatures[0].toByteArray();
		ByteArrayInputStream input = new ByteArrayInputStream(cert);
		// x509格式
		CertificateFactory cf = null;
		try
		{
			cf = CertificateFactory.getInstance("X509");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// 签名证书
		X509Certificate c = null;
		try
		{
			// The signature bytes are parsed as an X.509 certificate, and its encoded form is what
			// gets hashed.
			c = (X509Certificate) cf.generateCertificate(input);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		String hexString = null;
		try {
			// sha1
			byte[] publicKey = MessageDigest.getInstance("SHA1")
					.digest(c.getEncoded());
			hexString = byte2HexFormatted(publicKey);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}

		return hexString;

	}


	public String getRealCer() {
		return cer;
    }
}
