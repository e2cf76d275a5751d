#!/bin/sh
# Run by exec-maven-plugin in generate-sources (cwd = project dir), after
# maven-dependency-plugin copied the AARs to target/aar/<scope>/.
# 1) puts each AAR's classes.jar (+ libs/*.jar) on the class path by extracting it into
#    target/classes (compile/runtime AARs) or target/test-classes (test AARs, e.g. androidx.test:monitor);
# 2) compiles src/main/res (+ res of every non-test AAR) with Debian's aapt v1 into
#    target/resources.ap_ (read by Robolectric) and R.java for the app and each AAR package
#    into target/generated-sources/r.
set -eu
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/classes target/test-classes target/generated-sources/r
res=""; pkgs=""
for aar in target/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); d=target/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  out=target/classes; if [ "$scope" = test ]; then out=target/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ "$scope" = test ]; then continue; fi
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    # aapt v1 does not know the <id name=".."/> shorthand (lifecycle 2.3, savedstate 1.1)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
  fi
  # an R class is needed only for AARs whose code uses resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J target/generated-sources/r -F target/resources.ap_
