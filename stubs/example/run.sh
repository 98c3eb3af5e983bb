#!/usr/bin/env bash
# Start: the stand-in game server, then the example that plays the Unity game's part under
# Robolectric (stubs/example/UnityGameExample.java), then the server is stopped.
set -euo pipefail
cd "$(dirname "$0")/../.."
mkdir -p target
java stubs/server/StubServer.java 8089 stubs/server/data > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 50); do
  grep -q listening target/server.log 2>/dev/null && break
  sleep 0.2
done
cat target/server.log
mvn -B verify -Dtest=UnityGameExample -Dsurefire.failIfNoSpecifiedTests=false
