/*
 * Wraps an S3Component that takes this wrapper as its listener. The constructor creates the
 * component and applies defaults while its initializing flag is raised. Each setter forwards to
 * the component or to its proxy-settings or proxy-auth object and rethrows a ComponentException as
 * the unchecked UncheckedComponentException. The setters that take a name map a case-insensitive
 * string to an integer code, and each event from the component is passed on to the optional
 * listener.
 */
package IxlaDex;

public class S3ClientWrapper implements ComponentListener {
   /**
    * Created in the constructor; every setter and getter below goes through it.
    */
   private S3Component client = null;
   /**
    * Optional; while it is null, the on* methods drop each event.
    */
   private ComponentListener listener = null;

   public S3ClientWrapper() {
      this(null);
   }

   public S3ClientWrapper(ComponentListener notify) {
      this(notify, null);
   }

   public S3ClientWrapper(ComponentListener notify, Object owner) {
      this.listener = notify;

      try {
         // This wrapper is passed as the component's listener, so component events come back
         // through the on* methods below; the owner defaults to the wrapper itself.
         this.client = new S3Component(this, owner == null ? this : owner);
         // Raised only around the default setters below and cleared afterwards, whether or not
         // they succeed.
         this.client.initializing = true;
         this.client.setOverwrite(false);
         this.client.setAccessKey("");
         this.client.setStartByte(0);
         this.client.setSecretKey("");
         this.client.setMaxKeys(0);
         this.client.setPartSize(0);
         this.client.setEndByte(0);
         this.client.setDelimiter("");
         this.client.setPathStyle(false);
         this.client.setRegion("us-east-1");
         this.client.setEndpoint("");
         this.client.setConnectionTimeout(0);
         // Defaults: empty keys, delimiter and endpoint; zero byte range, max keys, part size and
         // timeout; no overwrite; virtual-host style; a retry count of 60.
         this.client.setRetryCount(60);
      } catch (ComponentException e) {
         // defaults that cannot be applied are ignored
      }

      // Runs after the catch as well, so the flag is cleared even when a default fails.
      this.client.initializing = false;
   }

   /**
    * Like each setter in this class, forwards the value and wraps a ComponentException as
    * UncheckedComponentException, so callers need no throws clause.
    */
   public void setAccessKey(String value) {
      try {
         this.client.setAccessKey(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setSecretKey(String value) {
      try {
         this.client.setSecretKey(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Written to the object returned by getProxySettings, not to the component itself.
    */
   public void setProxyType(int value) {
      try {
         this.client.getProxySettings().setType(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Maps names to setProxyType codes, ignoring case: NONE 0, TUNNEL 1, SOCKS4 2, SOCKS5 3,
    * SOCKS4A 10; for example "socks5" gives 3.
    */
   public void setProxyTypeName(String value) {
      try {
         if (value == null) {
            // Thrown inside the try, so it reaches the catch below and leaves as
            // UncheckedComponentException, the same as an unknown name.
            throw new ComponentException("The Enum string value can't be null.");
         }

         if (value.equalsIgnoreCase("NONE")) {
            this.setProxyType(0);
            return;
         }

         if (value.equalsIgnoreCase("TUNNEL")) {
            this.setProxyType(1);
            return;
         }

         if (value.equalsIgnoreCase("SOCKS4")) {
            this.setProxyType(2);
            return;
         }

         if (value.equalsIgnoreCase("SOCKS5")) {
            this.setProxyType(3);
            return;
         }

         if (value.equalsIgnoreCase("SOCKS4A")) {
            this.setProxyType(10);
            return;
         }

         throw new ComponentException("The Enum string value '" + value + "' is invalid.");
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProxyHost(String value) {
      try {
         this.client.getProxySettings().setHost(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProxyUser(String value) {
      try {
         this.client.getProxySettings().setUser(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProxyPort(int value) {
      try {
         this.client.getProxySettings().setPort(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProxyPassword(String value) {
      try {
         this.client.getProxySettings().setPassword(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Returns whatever array the component holds; no copy is made here.
    */
   public byte[] getContent() {
      return this.client.getContent();
   }

   public void setContent(byte[] value) {
      try {
         // Cloned before it is handed over, so later changes to the caller's array do not reach
         // the component; null is passed as null.
         this.client.setContent(value != null ? value.clone() : null);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setPathStyle(boolean value) {
      try {
         this.client.setPathStyle(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Proxy authentication settings live on the object from getProxyAuth, separate from the proxy
    * connection settings above.
    */
   public void setProxyAuthMethodCode(int value) {
      try {
         this.client.getProxyAuth().setAuthMethod(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Maps method names onto setProxyAuthMethodCode codes 0 to 5; null or unknown names throw.
    */
   public void setProxyAuthMethod(String value) {
      // Matching ignores case, so "ntlm" gives 4.
      try {
         if (value == null) {
            throw new ComponentException("The Enum string value can't be null.");
         }

         if (value.equalsIgnoreCase("BASIC")) {
            this.setProxyAuthMethodCode(0);
            return;
         }

         if (value.equalsIgnoreCase("DIGEST")) {
            this.setProxyAuthMethodCode(1);
            return;
         }

         if (value.equalsIgnoreCase("PROPRIETARY")) {
            this.setProxyAuthMethodCode(2);
            return;
         }

         if (value.equalsIgnoreCase("NONE")) {
            this.setProxyAuthMethodCode(3);
            return;
         }

         if (value.equalsIgnoreCase("NTLM")) {
            this.setProxyAuthMethodCode(4);
            return;
         }

         if (value.equalsIgnoreCase("NEGOTIATE")) {
            this.setProxyAuthMethodCode(5);
            return;
         }

         throw new ComponentException("The Enum string value '" + value + "' is invalid.");
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProxyAuthEnabled(boolean value) {
      try {
         this.client.getProxyAuth().setEnabled(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProxyAuthUser(String value) {
      try {
         this.client.getProxyAuth().setUser(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProxyAuthPort(int value) {
      try {
         this.client.getProxyAuth().setPort(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProxyAuthHost(String value) {
      try {
         this.client.getProxyAuth().setHost(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProxyAuthLevel(int value) {
      try {
         this.client.getProxyAuth().setLevel(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Maps names to setProxyAuthLevel codes, ignoring case: AUTOMATIC 0, ALWAYS 1, NEVER 2, TUNNEL
    * 3; null or any other name throws.
    */
   public void setProxyAuthLevelName(String value) {
      try {
         if (value == null) {
            throw new ComponentException("The Enum string value can't be null.");
         }

         if (value.equalsIgnoreCase("AUTOMATIC")) {
            this.setProxyAuthLevel(0);
            return;
         }

         if (value.equalsIgnoreCase("ALWAYS")) {
            this.setProxyAuthLevel(1);
            return;
         }

         if (value.equalsIgnoreCase("NEVER")) {
            this.setProxyAuthLevel(2);
            return;
         }

         if (value.equalsIgnoreCase("TUNNEL")) {
            this.setProxyAuthLevel(3);
            return;
         }

         throw new ComponentException("The Enum string value '" + value + "' is invalid.");
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Written to the proxy-auth object, not added as a request header.
    */
   public void setAuthHeader(String value) {
      try {
         this.client.getProxyAuth().setAuthHeader(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setRegion(String value) {
      try {
         this.client.setRegion(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setEndpoint(String value) {
      try {
         this.client.setEndpoint(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setProviderCode(int value) {
      try {
         this.client.setProviderCode(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Provider names map to codes 0 to 12 in the order checked below, and CUSTOM maps to 255; for
    * example "wasabi" gives 3. Null or an unknown name throws.
    */
   public void setProvider(String value) {
      try {
         if (value == null) {
            throw new ComponentException("The Enum string value can't be null.");
         }

         if (value.equalsIgnoreCase("AMAZON_S3")) {
            this.setProviderCode(0);
            return;
         }

         if (value.equalsIgnoreCase("DIGITAL_OCEAN")) {
            this.setProviderCode(1);
            return;
         }

         if (value.equalsIgnoreCase("GOOGLE_STORAGE")) {
            this.setProviderCode(2);
            return;
         }

         if (value.equalsIgnoreCase("WASABI")) {
            this.setProviderCode(3);
            return;
         }

         if (value.equalsIgnoreCase("BACKBLAZE_B2")) {
            this.setProviderCode(4);
            return;
         }

         if (value.equalsIgnoreCase("HUAWEI")) {
            this.setProviderCode(5);
            return;
         }

         if (value.equalsIgnoreCase("ALIBABA")) {
            this.setProviderCode(6);
            return;
         }

         if (value.equalsIgnoreCase("IBM")) {
            this.setProviderCode(7);
            return;
         }

         if (value.equalsIgnoreCase("ORACLE")) {
            this.setProviderCode(8);
            return;
         }

         if (value.equalsIgnoreCase("LINODE")) {
            this.setProviderCode(9);
            return;
         }

         if (value.equalsIgnoreCase("CLOUDFLARE_R2")) {
            this.setProviderCode(10);
            return;
         }

         if (value.equalsIgnoreCase("SEAGATE_LYVE_CLOUD")) {
            this.setProviderCode(11);
            return;
         }

         if (value.equalsIgnoreCase("OORT_DSS")) {
            this.setProviderCode(12);
            return;
         }

         if (value.equalsIgnoreCase("CUSTOM")) {
            this.setProviderCode(255);
            return;
         }

         throw new ComponentException("The Enum string value '" + value + "' is invalid.");
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Wraps the single value in a one-argument HeaderEntry; addHeader builds the four-argument
    * form. Both are added through addEntry.
    */
   public void addPolicy(String value) {
      try {
         this.client.addEntry(new HeaderEntry(value));
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void addHeader(int level, String name, String value, String eol) {
      try {
         this.client.addEntry(new HeaderEntry(level, name, value, eol));
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setConnectionTimeout(int value) {
      try {
         this.client.setConnectionTimeout(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setRetryCount(int value) {
      try {
         this.client.setRetryCount(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public String getMetadata(String value) {
      try {
         return this.client.getMetadata(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setBucketName(String value) {
      try {
         this.client.setBucketName(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public String getTag() {
      try {
         return this.client.getTag();
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   public void setObjectName(String value) {
      try {
         this.client.setObjectName(value);
      } catch (ComponentException e) {
         throw new UncheckedComponentException(e);
      }
   }

   /**
    * Each on* method forwards its arguments unchanged, and only when a listener is set.
    */
   @Override
   public void onProgress(int progress) {
      if (this.listener != null) {
         this.listener.onProgress(progress);
      }

   }

   @Override
   public void onError(int error, String message) {
      if (this.listener != null) {
         this.listener.onError(error, message);
      }

   }

   @Override
   public void onStatus(int code, int pos, boolean[] isCancelled) {
      if (this.listener != null) {
         this.listener.onStatus(code, pos, isCancelled);
      }

   }

   @Override
   public void onMessage(String message, String message2) {
      if (this.listener != null) {
         this.listener.onMessage(message, message2);
      }

   }

   @Override
   public void onWarning(int error, String warning, String warning2) {
      if (this.listener != null) {
         this.listener.onWarning(error, warning, warning2);
      }

   }

   @Override
   public void onRecord(int batchId, String key, String eTag, long size, String lastModified, String storageClass, String owner) {
      if (this.listener != null) {
         this.listener.onRecord(batchId, key, eTag, size, lastModified, storageClass, owner);
      }

   }

   @Override
   public void onBytes(int errorCode, long bytes, long speed, int elapsed) {
      if (this.listener != null) {
         this.listener.onBytes(errorCode, bytes, speed, elapsed);
      }

   }

   @Override
   public void onData(byte[] buffer, String lastModified, String eTag, String contentMD5, boolean[] isCanceled) {
      if (this.listener != null) {
         this.listener.onData(buffer, lastModified, eTag, contentMD5, isCanceled);
      }

   }

   @Override
   public void onText(String text) {
      if (this.listener != null) {
         this.listener.onText(text);
      }

   }

   @Override
   public void onCount(int partsCount) {
      if (this.listener != null) {
         this.listener.onCount(partsCount);
      }

   }

   @Override
   public void onBlock(int level, long offset, int messageSize, byte[] message) {
      if (this.listener != null) {
         this.listener.onBlock(level, offset, messageSize, message);
      }

   }
}
