#!/usr/bin/env bash
# Makes R with aapt, keeping the ids of src/main/java/com/fb568/shb/driver/R.java (see README).
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
PINS=src/main/java/com/fb568/shb/driver/R.java
T=target/aapt
rm -rf "$T" target/generated-sources/r
mkdir -p "$T/scratch" target/generated-sources/r
cp -r src/main/res "$T/res"
RES=(-S "$T/res")
EXTRA=()
if [ -d target/ptr/res ]; then
  RES+=(-S target/ptr/res)
  EXTRA=(--auto-add-overlay --extra-packages com.handmark.pulltorefresh.library)
fi
aapt package -f -m -M src/main/AndroidManifest.xml "${RES[@]}" "${EXTRA[@]}" -I "$FW" -J "$T/scratch"
awk '
  FNR == 1 { f++ }
  /static final class/ { type = $5 }
  /static final int [A-Za-z_0-9]+ ?=/ {
    line = $0; sub(/.*static final int /, "", line); sub(/;.*/, "", line)
    split(line, kv, "="); name = kv[1]; gsub(/ /, "", name); v = kv[2]; gsub(/ /, "", v)
    if (type == "styleable") next; if (f == 1) pin[type "/" name] = v; else if ((type "/" name) in pin) print type, name, pin[type "/" name]
  }' "$PINS" $(find "$T/scratch" -name R.java -path '*fb568*') > "$T/pins.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  while read -r type name val; do printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$val"; done < "$T/pins.txt"
  echo '</resources>'
} > "$T/res/values/public.xml"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '$1 == "id" { printf "  <item type=\"id\" name=\"%s\"/>\n", $2 }' "$T/pins.txt"
  echo '</resources>'
} > "$T/res/values/pinned_ids.xml"
aapt package -f -m -M src/main/AndroidManifest.xml "${RES[@]}" "${EXTRA[@]}" -I "$FW" \
  -F target/resources.ap_ -J target/generated-sources/r
