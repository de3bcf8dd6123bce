package br.com.calraren.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for the values of the encrypted preferences (Utility.gravaPrefsValorString and
 * retornaPrefsValorString). The key is derived from the app's package name and the device's
 * ANDROID_ID, so the values can only be read back on the device and app that wrote them.
 */
public class AESAlgorithm {

    private static final int TAMANHO_IV = 12;
    private static final int TAMANHO_TAG = 128;

    /**
     * Base64 of a random IV followed by the cipher text; null if the value cannot be encrypted.
     */
    public static String encrypt(Context context, String valor) {
        try {
            byte[] iv = new byte[TAMANHO_IV];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, chave(context), new GCMParameterSpec(TAMANHO_TAG, iv));
            byte[] cifrado = cipher.doFinal(valor.getBytes("UTF-8"));
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + cifrado.length).put(iv).put(cifrado).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the value was not written by encrypt with this key (not Base64, too short, or it
     * fails the GCM check).
     */
    public static String decrypt(Context context, String valor) {
        try {
            byte[] dados = Base64.decode(valor, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, chave(context), new GCMParameterSpec(TAMANHO_TAG, dados, 0, TAMANHO_IV));
            return new String(cipher.doFinal(dados, TAMANHO_IV, dados.length - TAMANHO_IV), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec chave(Context context) throws Exception {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((context.getPackageName() + ":" + androidId).getBytes("UTF-8"));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
