#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven leaves off the class path (their classes into
# target/classes, test-only ones into target/test-classes) and links the app's resources
# with the libraries' through Debian's aapt, into the R classes and target/android/app.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/android"

res=(-S src/main/res)
pkgs=()
# $1: ':'-separated AAR paths, $2: where their classes go, $3: link their resources (yes/no)
unpack() {
  local aar dir
  while read -r aar; do
    [ -n "$aar" ] || continue
    dir="$t/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      # aapt v1 can't read these newer forms; rewrite them in the unpacked copy.
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
          -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' \
          -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    if [ "$3" = yes ] && [ -s "$dir/R.txt" ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done < <(tr ':' '\n' < "$1"; echo)
}
unpack "$t/aar-main.txt" "$t/classes" yes
unpack "$t/aar-test.txt" "$t/test-classes" no

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/android/app.ap_" --extra-packages "$extra"

# The replacement server's TLS key pair, for the five backend host names; the same file is the
# test and start JVMs' trust store.
[ -f "$t/backend.p12" ] || keytool -genkeypair -alias backend -keyalg RSA -storetype PKCS12 \
  -keystore "$t/backend.p12" -storepass backendpass -keypass backendpass -dname CN=localhost -validity 3650 \
  -ext SAN=dns:localhost,dns:apps.utility.example,dns:api.utility.example,dns:apps.utility-portal.example,dns:billing.example,dns:service.example
