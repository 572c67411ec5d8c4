#!/usr/bin/env bash
# What the Android Gradle plugin would do, for Maven + Robolectric. Run by the pom (exec-maven-plugin,
# generate-sources) after maven-dependency-plugin copied every AAR to target/aars/{main,test}/ and the
# kotlin-android-extensions jar to target/kotlin-plugins/. Needs Debian's aapt + android-framework-res.
#  1. unzip each AAR; its classes.jar (+ libs/*.jar) -> target/classes (compile scope) or
#     target/test-classes (test scope), which are on javac's, kotlinc's and surefire's class paths.
#  2. aapt (v1): R.java for the app and for every AAR's package (--extra-packages), and
#     target/android/resources.ap_ (resources.arsc + compiled XML) for Robolectric's binary
#     resources, linked against Debian's framework-res.apk (aapt can't read android-all).
#  3. kotlin-android-extensions (synthetic views) is published only for the shaded
#     kotlin-compiler-embeddable (org.jetbrains.kotlin.com.intellij.*) but kotlin-maven-plugin runs the
#     unshaded kotlin-compiler: rewrite its class files' constant pools back to com.intellij.*; from
#     Kotlin 1.8 on it also reports "no longer supported" as an ERROR: demote that one to a WARNING.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-prep.sh: needs aapt and $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# 1. classes
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  mkdir -p "$out"
  for f in "$T"/aars/"$scope"/*.aar; do
    d=${f%.aar}
    [ -d "$d" ] && [ "$d" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; }
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
  done
done

# 2. resources: app res first (it wins), then the stand-ins' res, then each AAR's res; one R per AAR package
#    and one for each library package whose R the code imports (the stand-ins' and the SDK copies')
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
pkgs=(io.rong.imkit io.rong.callkit com.luck.picture.lib com.velnetor.tools com.velnetor.walletlib
      com.velnetor.walletpaylib com.fenretix.sdk.wepay)
for f in "$T"/aars/main/*.aar; do
  d=${f%.aar}
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$T"/generated-sources/aapt "$T"/android
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T"/generated-sources/aapt -F "$T"/android/resources.ap_

# 3. the synthetic-views compiler plugin, made loadable by kotlin-maven-plugin
KP=$T/kotlin-plugins
cat > "$KP/Unshade.java" <<'JAVA'
import java.io.*;
import java.util.zip.*;
public class Unshade {
  static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";
  public static void main(String[] a) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] b = in.readAllBytes();
        if (e.getName().endsWith(".class"))
          b = fix(b, e.getName().endsWith("/AndroidComponentRegistrar$Companion.class"));
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(b);
        out.closeEntry();
      }
    }
  }
  // Rewrites the CONSTANT_Utf8 entries of a class file; everything after the constant pool is copied.
  static byte[] fix(byte[] b, boolean demoteError) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    out.writeInt(in.readInt()); out.writeInt(in.readInt());
    int n = in.readUnsignedShort(); out.writeShort(n);
    for (int i = 1; i < n; i++) {
      int tag = in.readUnsignedByte(); out.writeByte(tag);
      switch (tag) {
        case 1: {
          String s = in.readUTF().replace(FROM, TO).replace(FROM.replace('/', '.'), TO.replace('/', '.'));
          out.writeUTF(demoteError && s.equals("ERROR") ? "WARNING" : s); // CompilerMessageSeverity.ERROR
          break;
        }
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        case 15: out.writeByte(in.readByte()); out.writeShort(in.readShort()); break;
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readShort()); break;
        default: throw new IOException("unknown constant pool tag " + tag);
      }
    }
    in.transferTo(out);
    return bos.toByteArray();
  }
}
JAVA
[ "$KP/kotlin-android-extensions-unshaded.jar" -nt "$KP/kotlin-android-extensions.jar" ] ||
  java "$KP/Unshade.java" "$KP/kotlin-android-extensions.jar" "$KP/kotlin-android-extensions-unshaded.jar"

# 4. the setting that points the app's fixed hosts at the backend stand-in on this machine: a JVM hosts
#    file, and a self-signed certificate for those hosts (the stand-in's key store, the app's trust store)
N=$T/stub-net
HOSTS=(api.example pay.service.example alipay.service.example zwl-api.payments.example api2.payments.example
       ms-api.payments.example box-api.walletco.example merchant.walletco.example scanqr.example agent.example)
# one loopback address per checkout, so that checkouts tested at the same time don't share a port
ADDR=127.0.$(( $(printf %s "$PWD" | cksum | cut -d' ' -f1) % 250 + 1 )).1
mkdir -p "$N"
printf "$ADDR %s\n" "${HOSTS[@]}" > "$N/hosts"
if [ ! -f "$N/truststore.p12" ]; then
  san=$(printf 'dns:%s,' "${HOSTS[@]}"); san=${san%,}
  keytool -genkeypair -keystore "$N/keystore.p12" -storetype PKCS12 -storepass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example -ext "san=$san,ip:127.0.0.1" >/dev/null 2>&1
  keytool -exportcert -keystore "$N/keystore.p12" -storepass changeit -alias stub -file "$N/stub.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$N/truststore.p12" -storetype PKCS12 -storepass changeit \
    -alias stub -file "$N/stub.cer" >/dev/null 2>&1
fi
