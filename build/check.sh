#!/usr/bin/env bash
# Developer check while the build is being joined: compiles everything (main + stubs) into a
# private temp dir and prints the errors, optionally only those of files matching a pattern.
# Usage: bash build/check.sh [grep-pattern-for-file-paths]
set -u
cd "$(dirname "$0")/.."
W=$(mktemp -d /tmp/check.XXXX)
mkdir -p $W/r $W/out
res=(); for d in target/aar-unpacked/*/res; do res+=(-S "$d"); done
pk=$(for m in target/aar-unpacked/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' $m | head -1; done | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$pk" -I /usr/share/android-framework-res/framework-res.apk -J $W/r > $W/aapt.log 2>&1 \
  || { echo "AAPT FAILED:"; grep -i error $W/aapt.log | head -30; }
EXCL='app/transport/|app/signin/|app/service/(ClientFactory|ConfigOptions|ConnectionHandle)|app/components/ComponentProcessor|app/versioning/(LibraryVersionComponents|VersionInfoComponent)'
{ find src/main/java $W/r -name '*.java'; [ -d stubs/main/java ] && find stubs/main/java -name '*.java'; } | grep -Ev "$EXCL" > $W/srcs
javac -nowarn -encoding UTF-8 -Xmaxerrs 20000 -proc:none -d $W/out -cp "target/classes:$(cat /tmp/cp.txt)" @$W/srcs > $W/javac.log 2>&1
echo "total errors: $(grep -c ': error:' $W/javac.log)"
if [ $# -gt 0 ]; then
  awk -v pat="$1" '/: error:/{show = ($0 ~ pat)} show' $W/javac.log
else
  grep ': error:' $W/javac.log | sed 's/:[0-9]*: error.*//' | sort | uniq -c | sort -rn
fi
rm -rf $W
