/*
 * Checks a license's signatures against a three-certificate chain kept in static PEM strings.
 * setCertificate must be called for ROOT, CA and ISSUER before verifyLicense. verifyLicense loads
 * the certificates, checks each link of the chain, verifies two SHA1withRSA signatures over the
 * name-sorted property values, and compares fixed bytes against the root certificate.
 * computeLicenseHash separately hashes the raw license file plus selected properties into
 * uppercase hex. The PEM fields are shared by all callers and replaced on each setCertificate
 * call.
 */
package oz.system2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import oz.util.Base64Decoder;
import oz.util.SystemInfoLogger;

public class LicenseVerifier
{
    static String  rootCertPem      =  null;
    static String  caCertPem        =  null;
    static String  issuerCertPem      =  null;

    /**
     * True when both arrays have the same number of bytes from their start offsets and those bytes
     * match. If the lengths differ, i stays -1, which never equals a non-negative remaining
     * length.
     */
    private static boolean regionEquals(byte[] b1, int src1, byte[] b2, int src2)
    {
    	int i = -1;
    	if(b1.length - src1 == b2.length - src2)
    	{
    		for(i = 0; i < b1.length; i++)
    			if(b1[i + src1] != b2[i  + src2])
    				break;
    	}
    	return (i == b1.length - src1);
    }

	public static boolean verifyLicense(
		Vector properties, String mySignatureInHex, String licenseKeySignatureInBase64) throws Exception
	{
		// The caller's vector is sorted in place. The signed text is each value followed by ":" in
		// name order, then a fixed suffix; for example, values "A" and "B" give "A:B:" plus the
		// suffix.
		Collections.sort(properties, new PropertyComparator());
       	StringBuffer res = new StringBuffer();
		for(int i = 0; i < properties.size(); i++){
			LicenseProperty value = (LicenseProperty) properties.elementAt(i);
			res.append(value.value);
			res.append(":");
		}
		res.append("FORCS");
		String plainText = res.toString();
		X509Certificate[] certs = loadCertificates();

		X509Certificate cert = certs[0];
		Certificate caCert = certs[1];
		Certificate issuer = certs[2];
		// cert is checked with its own key, the CA with cert's key, and the issuer with the CA's
		// key. Any failure here throws instead of returning false.
		cert.verify(cert.getPublicKey());
		caCert.verify(cert.getPublicKey());
		issuer.verify(caCert.getPublicKey());

		// The issuer key must verify mySignatureInHex over the plain text. The CA key must verify
		// the license key signature over the plain text joined to that first signature by "<<<".
		// The last two checks compare fixed bytes against the root certificate's extension value,
		// skipping its first 4 bytes, and against its serial number.
		return verifySignature(issuer.getPublicKey(), plainText, mySignatureInHex)
				&& verifySignature(caCert.getPublicKey(), plainText + "<<<" + mySignatureInHex, licenseKeySignatureInBase64)
				&& regionEquals(Base64Decoder.decode("uRhNSfdUeaVpbcNdFMcrzWV9BB0="), 0, cert.getExtensionValue("2.5.29.14"), 4)
				&& regionEquals(Base64Decoder.decode("K6cCSw=="), 0, cert.getSerialNumber().toByteArray(), 0);
	}

	/**
	 * Wraps the body in PEM begin/end lines. Unknown names are ignored, and a later call with the
	 * same name replaces the earlier value.
	 */
	public static void setCertificate(String name, String certPem)
	{
		String startTag = "-----BEGIN CERTIFICATE-----";
		String endTag = "-----END CERTIFICATE-----";
		if("ROOT".equals(name))
		{
			rootCertPem = startTag + "\n" ;
			rootCertPem = rootCertPem + certPem + "\n";
			rootCertPem = rootCertPem + endTag + "\n";
		}
		else if("CA".equals(name))
		{
			caCertPem = startTag + "\n" ;
			caCertPem = caCertPem + certPem + "\n";
			caCertPem = caCertPem + endTag + "\n";
		}
		else if("ISSUER".equals(name))
		{
			issuerCertPem = startTag + "\n" ;
			issuerCertPem = issuerCertPem + certPem + "\n";
			issuerCertPem = issuerCertPem + endTag + "\n";
		}
	}

	private static X509Certificate[] loadCertificates() throws Exception
	{
		X509Certificate[] certs = null;
		try
		{
			// On runtimes older than 1.5, a provider is loaded by reflection before the factory is
			// created.
			if(SystemInfoLogger.getJavaVersion() < 1.5d)
				Security.addProvider((Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance());
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			certs = new X509Certificate[3];
			Collection c = cf.generateCertificates(new ByteArrayInputStream(rootCertPem.getBytes()));
			X509Certificate[] cx = (X509Certificate[]) c.toArray(new X509Certificate[0]);
			// Only the first certificate in each PEM string is kept. An unset PEM field makes
			// getBytes throw a NullPointerException.
			certs[0] = cx[0];

			c = cf.generateCertificates(new ByteArrayInputStream(caCertPem.getBytes()));
			cx = (X509Certificate[]) c.toArray(new X509Certificate[0]);
			certs[1] = cx[0];

			c = cf.generateCertificates(new ByteArrayInputStream(issuerCertPem.getBytes()));
			cx = (X509Certificate[]) c.toArray(new X509Certificate[0]);
			certs[2] = cx[0];

			return certs;
		}
		catch(Exception e)
		{
			throw e;
		}
    }

	/**
	 * Any exception is printed and turned into false, so a malformed signature reads as a failed
	 * check rather than an error.
	 */
	private static boolean verifySignature(PublicKey key, String plainText, String signature)
	{
		try
		{
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(plainText.getBytes("UTF-8"));
			boolean verified = sig.verify(Base64Decoder.decode(signature));
			return verified;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The hash input is the file's raw bytes followed by "name=value:" for the four listed names
	 * (case-insensitive), in name order, then the suffix. For example, USE-WEBSERVICE=Y adds
	 * "USE-WEBSERVICE=Y:". vLicenseInfo is sorted in place.
	 */
	public static String computeLicenseHash(String licenseFilePath, Vector vLicenseInfo) throws java.security.NoSuchAlgorithmException, IOException
	{
		ByteArrayOutputStream bos = null;
		BufferedInputStream fis = null;
		try
		{
			bos = new ByteArrayOutputStream();
			fis = new BufferedInputStream(new FileInputStream(licenseFilePath));
			byte[] byteChunk = new byte[1024];
			int n = -1;
			while((n = fis.read(byteChunk)) > 0)
				bos.write(byteChunk, 0, n);
			Collections.sort(vLicenseInfo, new PropertyComparator());
			StringBuffer res = new StringBuffer();
			for(int i = 0; i < vLicenseInfo.size(); i++)
			{
				LicenseProperty value = (LicenseProperty) vLicenseInfo.elementAt(i);
				if(value.name.equalsIgnoreCase("USE-WEBSERVICE") ||
					value.name.equalsIgnoreCase("USE-CLEARQUEST") ||
					value.name.equalsIgnoreCase("USE-SERVERBIND") ||
					value.name.equalsIgnoreCase("FOR-ALLOW") )
				{
					res.append(value.name).append("=").append(value.value).append(":");
				}
			}
			res.append("FORCS");
			byte[] m_byteArrayLicenseString = res.toString().getBytes("UTF-8");
			bos.write(m_byteArrayLicenseString, 0, m_byteArrayLicenseString.length);
			bos.flush();
			ShaDigester shaDigester = new ShaDigester();
			return shaDigester.computeDigest(bos.toByteArray());
		}
		catch(FileNotFoundException e)
		{
			// A missing file is rethrown as an IOException that keeps only the original's text.
			throw new IOException(e.toString());
		}
		finally
		{
			if(fis != null)
				try { fis.close(); } catch(IOException e){}
			if(bos != null)
				try { bos.close(); } catch(IOException e){}
		}
	}

}
