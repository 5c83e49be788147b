#!/usr/bin/env bash
# Installs what the build and the stand-in backend need from Debian's packages: aapt (links the
# resources), unzip (unpacks the AARs), tesseract with its Chinese data (reads plate and VIN
# photos), Maven and a JDK.
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
command -v unzip >/dev/null || need+=(unzip)
command -v mvn >/dev/null || need+=(maven)
command -v javac >/dev/null || need+=(openjdk-17-jdk-headless)
command -v tesseract >/dev/null || need+=(tesseract-ocr)
[ -e /usr/share/tesseract-ocr/5/tessdata/chi_sim.traineddata ] || need+=(tesseract-ocr-chi-sim)
fc-list 2>/dev/null | grep -q DejaVuSans.ttf || need+=(fonts-dejavu-core fontconfig)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
