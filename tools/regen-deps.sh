#!/usr/bin/env bash
# Regenerate the flat dependency block of pom.xml (between the BEGIN/END generated markers).
# Edit ROOTS to change versions; 'test:' marks test-only roots.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOTS=(
  androidx.compose.material3:material3-android:1.5.0
  androidx.activity:activity-compose:1.13.0
  androidx.compose.ui:ui-android:1.13.0
  androidx.compose.foundation:foundation-android:1.13.0
  androidx.navigation3:navigation3-ui-android:1.1.4
  androidx.room3:room3-runtime-android:3.0.3
  androidx.core:core-ktx:1.19.0
  androidx.sqlite:sqlite-bundled-jvm:2.7.1
  org.jetbrains.kotlin:kotlin-stdlib:2.4.21
  org.jetbrains.kotlinx:kotlinx-serialization-json-jvm:1.11.0
  org.jetbrains.kotlinx:kotlinx-coroutines-android:1.11.0
  org.jetbrains.kotlinx:kotlinx-io-core-jvm:0.9.1
  test:org.jetbrains.kotlinx:kotlinx-coroutines-test-jvm:1.11.0
  io.ktor:ktor-client-cio-jvm:3.6.1
  io.ktor:ktor-server-cio-jvm:3.6.1
  io.ktor:ktor-server-websockets-jvm:3.6.1
  dev.whyoleg.cryptography:cryptography-core-jvm:0.6.0
  dev.whyoleg.cryptography:cryptography-provider-jdk-jvm:0.6.0
  com.google.zxing:core:3.5.4
  test:androidx.compose.ui:ui-test-junit4-android:1.13.0
  test:org.robolectric:robolectric:4.18.1
)
python3 tools/pin.py "${ROOTS[@]}" > target-deps.tmp
python3 - <<'PY'
s = open('pom.xml').read()
a = s.index('\n', s.index('<!-- BEGIN generated')) + 1
b = s.rindex('\n', 0, s.index('<!-- END generated')) + 1
open('pom.xml', 'w').write(s[:a] + open('target-deps.tmp').read() + s[b:])
PY
rm target-deps.tmp
