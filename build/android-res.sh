#!/usr/bin/env bash
# 1) unpacks each AAR copied by maven-dependency-plugin (target/aar-files/*.aar) into target/aars/<name>/
# 2) compiles src/main/res plus every AAR's res/ with Debian's aapt against Debian's framework-res.apk,
#    writing R.java (app package, each library's package, and EXTRA_PACKAGES) and target/resources.ap_
# usage: android-res.sh BASEDIR BUILD_DIR JAR_TOOL EXTRA_PACKAGES(colon-separated) [R_MODE]
#   R_MODE=full    aapt writes a complete R.java for every package (--extra-packages): ~2 MB each
#   R_MODE=inherit (the pom's choice) aapt writes only the app's R.java; every other package gets an
#                  R whose nested classes extend the app's (fields are found through the superclass)
set -euo pipefail
base=$1; out=$2; jar=$3; extra=${4:-}; rmode=${5:-full}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # AAR_FILE DEST_DIR
  local aar=$1 dir=$2
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    if command -v unzip >/dev/null; then unzip -q -o "$aar" -d "$dir"; else (cd "$dir" && "$jar" xf "$aar"); fi
    # aapt (v1) fixups for resources written for aapt2:
    #  - <id name="x"/>  ->  <item type="id" name="x"/>
    #  - a format= on an android: attr inside declare-styleable is an error for aapt v1: drop it
    #  - forward references to ids declared later in the same file: "@id/x" -> "@+id/x"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.unpacked"
  fi
}
mkdir -p "$out/aars" "$out/aars-test"
for aar in "$out"/aar-files/*.aar; do
  if [ -e "$aar" ]; then unpack "$aar" "$out/aars/$(basename "$aar" .aar)"; fi
done
for aar in "$out"/aar-files-test/*.aar; do   # AARs of test scope only (not in aar-files)
  if [ -e "$aar" ] && [ ! -e "$out/aar-files/$(basename "$aar")" ]; then
    unpack "$aar" "$out/aars-test/$(basename "$aar" .aar)"
  fi
done

res_args=()   # first -S wins on conflicts: app before libraries
if [ -d "$base/src/main/res" ]; then res_args+=(-S "$base/src/main/res"); fi
pkgs=()
for d in "$out"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
if [ -n "$extra" ]; then pkgs+=(${extra//:/ }); fi
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# skip aapt when nothing changed since the last run (keeps R.java untouched for incremental compiles)
stamp="$out/resources.ap_"
sig="$extra_pkgs $rmode ${res_args[*]}"
inputs=("$base/src/main/AndroidManifest.xml" "$0" "$out/aars")
for d in "$base/src/main/res" "$base/src/main/assets"; do if [ -d "$d" ]; then inputs+=("$d"); fi; done
if [ -f "$stamp" ] && [ -f "$out/aapt.args" ] && [ "$(cat "$out/aapt.args")" = "$sig" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$stamp" -print -quit)" ]; then
  echo "android-res: resources unchanged, aapt skipped"
  exit 0
fi

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
more_args=()
if [ -d "$base/src/main/assets" ]; then more_args+=(-A "$base/src/main/assets"); fi
if [ "$rmode" = full ]; then more_args+=(--extra-packages "$extra_pkgs"); fi

# --auto-add-overlay: every -S after the first is an overlay; without it aapt rejects resources
# that exist only in a library ("appears in overlay but not in the base package")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${more_args[@]}" \
  -I "$framework" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_"

if [ "$rmode" = inherit ]; then
  app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n1)
  app_r="$out/generated-sources/r/${app_pkg//.//}/R.java"
  sed -i -E 's/^    public static final class ([a-z_]+) \{/    public static class \1 {/' "$app_r"
  kinds=$(sed -n -E 's/^    public static class ([a-z_]+) \{.*/\1/p' "$app_r")
  for p in ${extra_pkgs//:/ }; do
    [ "$p" = "$app_pkg" ] && continue
    mkdir -p "$out/generated-sources/r/${p//.//}"
    {
      echo "package $p;"
      echo "/** Generated: every resource id lives in $app_pkg.R; these classes inherit them. */"
      echo "public final class R {"
      for k in $kinds; do echo "    public static final class $k extends $app_pkg.R.$k {}"; done
      echo "}"
    } > "$out/generated-sources/r/${p//.//}/R.java"
  done
fi

printf '%s' "$sig" > "$out/aapt.args"
