#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class paths), compiles the
# resources with aapt and writes an R class for the app and for each library package.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar/x $T/aapt $T/generated-sources/r
mkdir -p $T/aar/x $T/classes $T/test-classes $T/aapt $T/generated-sources/r
res=()
for a in $T/aar/test/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/x/$n; out=$T/test-classes
  [ -f "$T/aar/main/$n.aar" ] && out=$T/classes
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ "$out" = $T/classes ] && [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages com.evvelix.dogfacts \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J $T/generated-sources/r --output-text-symbols $T/aapt \
  -F $T/aapt/resources.ap_
# One R per library package: its own symbols (R.txt) with the values aapt gave them.
for d in $T/aar/x/*/; do
  [ -s "$d/R.txt" ] && [ -f "$T/aar/main/$(basename "$d").aar" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  f=$T/generated-sources/r/${pkg//.//}/R.java; mkdir -p "$(dirname "$f")"
  awk -v pkg="$pkg" 'NR==FNR { key=$2" "$3; $1=$2=$3=""; v[key]=substr($0,4); next }
    { key=$2" "$3; if (!(key in v)) next; if (!($2 in seen)) { order[++n]=$2; seen[$2]=1 }
      body[$2]=body[$2] "    public static " ($1=="int[]" ? "int[] " : "int ") $3 " = " v[key] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
      for (i=1;i<=n;i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]; print "}" }' \
    $T/aapt/R.txt "$d/R.txt" > "$f"
done
