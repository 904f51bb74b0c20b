#!/bin/sh
# Unzips each AAR that maven-dependency-plugin copied to target/aars: the whole AAR into
# target/aar/<name>/ (aapt reads its res/ and AndroidManifest.xml), its classes.jar and any
# libs/*.jar into target/classes, which the app module has on its class path.
set -e
cd target
mkdir -p aar classes
for f in aars/*.aar; do
  name=$(basename "$f" .aar)
  rm -rf "aar/$name"
  unzip -q -o "$f" -d "aar/$name"
  for jar in "aar/$name/classes.jar" "aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d classes -x 'META-INF/*'
  done
done
true
