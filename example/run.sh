#!/usr/bin/env bash
# Builds the mod and starts the example in run/ under the stand-in loader's agent; arguments go to the example.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests package >&2
mkdir -p run
cd run
exec java -javaagent:../target/crystal_speed-1.0.0-agent.jar -cp "../target/classes:$(cat ../target/classpath.txt)" example.CrystalSpeedExample "$@"
