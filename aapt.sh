#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that it copied (target/aar for the app,
# target/taar with the test-only ones), puts their classes on the class paths, and makes R and
# the resource table target/calcy.ap_ with Debian's aapt.
set -e
cd target
rm -rf x t gen && mkdir -p x t gen classes test-classes
for a in taar/*.aar; do
  n=$(basename $a .aar)
  if [ -f aar/$n.aar ]; then d=x/$n c=classes; else d=t/$n c=test-classes; fi
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $c
done
# aapt v1 does not know three aapt2 forms that these AARs use
find x/*/res -name '*.xml' -path '*/values*' | xargs -r sed -i -E 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g'
find x/*/res -name '*.xml' ! -path '*/values*' | xargs -r sed -i 's/"@id\//"@+id\//g'
aapt package -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  $(for r in x/*/res; do echo -S $r; done) \
  --extra-packages $(sed -nE 's/.*package="([^"]+)".*/\1/p' x/*/AndroidManifest.xml | paste -sd:) \
  -I /usr/share/android-framework-res/framework-res.apk -F calcy.ap_
javac -nowarn -d classes $(find gen -name R.java)
