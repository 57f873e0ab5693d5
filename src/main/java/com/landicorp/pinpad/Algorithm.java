/*
 * Runs DES or triple-DES in ECB mode with no padding, and builds an 8-byte MAC from it. For the
 * MAC, zero-padded data is chained through single-DES encryptions, and for 16- or 24-byte keys the
 * last block is then decrypted and re-encrypted with the other key parts. Both methods return null
 * on bad input or on cipher failure.
 */
package com.landicorp.pinpad;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Algorithm {
	
	private Algorithm()
	{
		
	}
	
	public static byte[] tDESCalc(int mode,byte[] key,byte[] data)
	{
		Cipher c = null;
		if(key == null ||data == null)
			return null;
		// Bits 8-15 of mode must be zero; the low byte selects 0 = encrypt and 1 = decrypt.
		if((mode&0xff00) != 0)
			return null;
		// No padding is applied, so the input must already be whole 8-byte blocks.
		if(data.length%8 != 0)
			return null;
		if(key.length!=8&&key.length!=16&&key.length!=24)
			return null;
		String algstr = null;
		String algflag = null;
		if(key.length == 8)
		{
			algstr = "DES/ECB/NoPadding";
			algflag = "DES";
		}
		else
		{
			algstr = "DESede/ECB/NoPadding";
			algflag = "DESede";
		}
		try {
			int cmod = 0;
			if((mode&0xff) == 0)
				cmod = Cipher.ENCRYPT_MODE;
			else if((mode&0xff) == 1)
				cmod = Cipher.DECRYPT_MODE;
			else
				return null;
			c = Cipher.getInstance(algstr);
			SecretKey k = new SecretKeySpec(key, algflag);
			c.init(cmod, k);
			return c.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	public static byte[] calculateMac(int mode,byte[] key,byte[] data)
	{
		if(key == null ||data == null)
			return null;
		if((mode&0xff) != 2)
			return null;
		if((mode&0xff00) != 0)
			return null;
		if(key.length!=8&&key.length!=16&&key.length!=24)
			return null;
		// Rounds up to whole blocks and zero-fills the tail: 9 bytes gives 2 blocks (16 bytes),
		// and empty data gives one zero block.
		int datalen = (data.length-1)/8+1;
		byte[] datatmp = new byte[datalen*8];
		System.arraycopy(data, 0, datatmp, 0, data.length);
		
		byte[] k1 = new byte[8];
		byte[] k2 = new byte[8];
		byte[] k3 = new byte[8];
		
		
		System.arraycopy(key, 0, k1, 0, 8);
		if(key.length == 16)
		{
			System.arraycopy(key, 8, k2, 0, 8);
			// A 16-byte key reuses its first half as the third part.
			System.arraycopy(key, 0, k3, 0, 8);
		}
		else if(key.length == 24)
		{
			System.arraycopy(key, 8, k2, 0, 8);
			System.arraycopy(key, 16, k3, 0, 8);
		}
		byte[] tmpdata = new byte[8];
		byte[] tmpresult = new byte[8];
		byte[] result = new byte[8];
		byte[] tmpdata1 = null;
		try {
			// Each block is XORed with the previous result (zeros for the first block) before it
			// is encrypted.
			for(int i = 0;i < datalen;i++)
			{
				for(int k = 0;k < 8;k++)
					tmpdata[k] = (byte)(datatmp[8*i+k]^tmpresult[k]);
				tmpresult = tDESCalc(0,k1,tmpdata);
				if(tmpresult == null)
					return null;
			}
			
			// With an 8-byte key the single-DES chain result is the MAC as it stands.
			if(key.length != 8)
			{
				tmpdata1 = tDESCalc(1,k2,tmpresult);
				if(tmpdata1 == null)
					return null;
				tmpresult = tDESCalc(0,k3,tmpdata1);
				if(tmpresult == null)
					return null;
			}
			System.arraycopy(tmpresult, 0, result, 0, 8);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
