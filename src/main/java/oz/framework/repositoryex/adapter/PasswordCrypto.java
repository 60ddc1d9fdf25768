package oz.framework.repositoryex.adapter;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import oz.framework.repositoryex.OZRepositoryException;
import oz.system2.ShaDigester;

/**
 * One-way digest of the repository passwords: only digests are stored and compared.
 */
public class PasswordCrypto
{
    private ShaDigester digester = new ShaDigester();

    /**
     * @return the SHA digest of the password's UTF-8 bytes, as upper-case hex text
     */
    public String encrypt(String password) throws OZRepositoryException
    {
        try
        {
            return digester.computeDigest(password.getBytes(StandardCharsets.UTF_8));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new OZRepositoryException("Can't digest the password: " + e.getMessage());
        }
    }
}
