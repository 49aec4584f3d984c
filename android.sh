#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and builds the R classes and the resource APK with Debian's aapt.
# com.dalrolio.card.gp.R and com.dalrolio.chat.unity.comm.R are checked in: aapt writes none for them
# (res/values/public.xml gives their resources the ids those classes hold).
set -eu
t=$1; aars=$t/aars; gen=$t/generated-sources/r
mkdir -p "$gen" "$t/classes" "$t/test-classes"
S=()
for f in "$aars"/*.aar; do
  n=$(basename "$f" .aar); d=$aars/$n; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  case $n in androidx.test.*|androidx.tracing.*) out=$t/test-classes;; *) out=$t/classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi  # 11: only META-INF inside
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
done
A=(); if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_" \
  --custom-package com.dalrolio.ecg.chatui.lib \
  --extra-packages com.lanvetor.chatui.sdk:android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:android.support.fragment:android.support.coreui:android.support.coreutils:com.google.android.gms.base:com.google.android.gms.common:com.google.android.vending.expansion.downloader
