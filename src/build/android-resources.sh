#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin into what javac and Robolectric need:
#   target/aars/<g.a>/              unpacked AAR (res/, assets/, R.txt, AndroidManifest.xml, classes.jar)
#   target/classes/                 classes.jar (+ libs/*.jar) of every main-scope AAR
#   target/test-classes/            classes.jar of every test-scope AAR (androidx.test:monitor, ...)
#   target/generated-sources/r/     R.java of the app package + every library package whose R.txt is non-empty
#   target/resources.ap_            binary resource apk (resources.arsc + compiled xml + assets) for Robolectric
# Usage: android-resources.sh <project basedir> <build directory>
# Env:   AAPT2 (default aapt2), ANDROID_FRAMEWORK_RES (default Debian's API 29 framework-res.apk),
#        R_EXCLUDE (space separated packages whose R.java is hand-written and must not be generated)
set -euo pipefail
B=$(cd "${1:?basedir}" && pwd); T=${2:?build dir}; mkdir -p "$T"; T=$(cd "$T" && pwd)
AAPT2=${AAPT2:-aapt2}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
R_EXCLUDE=${R_EXCLUDE:-}
MANIFEST=$B/src/main/AndroidManifest.xml
command -v "$AAPT2" >/dev/null || { echo "aapt2 not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

unz() { # unz <zip> <destdir>   (META-INF/ of the zip is dropped)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  else mkdir -p "$2" && (cd "$2" && jar xf "$1") && rm -rf "$2/META-INF"; fi
}

rm -rf "$T/aars" "$T/aapt" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/aapt/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# 1. unpack AARs; their classes go onto the compile (target/classes) or test class path
for scope in main test; do
  [ -d "$T/aar/$scope" ] || continue
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    n=$(basename "$aar" .aar); d=$T/aars/$n
    unz "$aar" "$d"
    if [ -s "$d/classes.jar" ]; then unz "$d/classes.jar" "$out"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unz "$j" "$out"; fi; done
    echo "$scope $n" >> "$T/aapt/aars.txt"
  done
done

# 2. compile resources of main-scope AARs (one flat zip per AAR) and of the app
R_ARGS=(); A_ARGS=(); PKGS=()
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
for aar in "$T/aar/main"/*.aar; do
  [ -f "$aar" ] || continue
  n=$(basename "$aar" .aar); d=$T/aars/$n
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$T/aapt/flat/$n.zip"
    R_ARGS+=(-R "$T/aapt/flat/$n.zip")
  fi
  [ -d "$d/assets" ] && [ -n "$(find "$d/assets" -type f | head -1)" ] && A_ARGS+=(-A "$d/assets")
  # an R class is needed for every library whose code may reference one (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case " $R_EXCLUDE $APP_PKG " in *" $p "*) ;; *) PKGS+=("$p");; esac
  fi
done
"$AAPT2" compile --dir "$B/src/main/res" -o "$T/aapt/flat/_app.zip"
R_ARGS+=(-R "$T/aapt/flat/_app.zip")             # last overlay = highest priority
[ -d "$B/src/main/assets" ] && A_ARGS=(-A "$B/src/main/assets" "${A_ARGS[@]}")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
# ids frozen in hand-written R classes (R_EXCLUDE) are pinned, so that their numbers match the table
: > "$T/aapt/stable-ids.txt"
for p in $R_EXCLUDE; do
  f=$B/src/main/java/${p//.//}/R.java
  [ -f "$f" ] || continue
  awk -v pkg="$APP_PKG" '
    /class[ \t]+[A-Za-z_]+/ { match($0, /class[ \t]+[A-Za-z_]+/); c=substr($0, RSTART, RLENGTH); sub(/class[ \t]+/, "", c) }
    c != "styleable" && /int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*(0x[0-9a-fA-F]+|[0-9]+)[ \t]*;/ {
      match($0, /int[ \t]+[A-Za-z0-9_]+/); n=substr($0, RSTART, RLENGTH); sub(/int[ \t]+/, "", n)
      match($0, /=[ \t]*(0x[0-9a-fA-F]+|[0-9]+)/); v=substr($0, RSTART, RLENGTH); sub(/=[ \t]*/, "", v)
      if (v !~ /^0x/) v = sprintf("0x%08x", v)
      if (c == "style") gsub(/_/, ".", n)   # R.style.CardView_Dark is style/CardView.Dark
      print pkg ":" c "/" n " = " v
    }' "$f" >> "$T/aapt/stable-ids.txt"
done
# optional extra pins, aapt2 format "<app package>:<type>/<name> = 0x7fTTNNNN"
if [ -f "$B/src/main/aapt-stable-ids.txt" ]; then cat "$B/src/main/aapt-stable-ids.txt" >> "$T/aapt/stable-ids.txt"; fi
STABLE=(); [ -s "$T/aapt/stable-ids.txt" ] && STABLE=(--stable-ids "$T/aapt/stable-ids.txt")

# 3. link: resource apk + R.java for app and library packages
#    --no-version-vectors: vectors stay in drawable/ for AppCompat's VectorDrawableCompat (as AGP with useSupportLibrary)
set -x
"$AAPT2" link -o "$T/resources.ap_" -I "$FW" --manifest "$MANIFEST" \
  --auto-add-overlay --no-version-vectors "${STABLE[@]}" \
  --java "$T/generated-sources/r" --extra-packages "$EXTRA" \
  --output-text-symbols "$T/aapt/R.txt" --emit-ids "$T/aapt/ids.txt" \
  "${A_ARGS[@]}" "${R_ARGS[@]}"
