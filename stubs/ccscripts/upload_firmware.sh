#!/bin/sh
# Stand-in for the appliance's script that loads the device firmwares of /sg/firmware into the database (run by the restore, RestoreCommandCenter): each goes in through the upload tool.
# The upload tool's classes come from CLASSPATH, its database settings from db.properties beside this script.
cd "$(dirname "$0")" || exit 1
for f in /sg/firmware/*.rfp; do
	[ -f "$f" ] || continue
	java com.cydavik.cc.db.upload.ConsoleUploadStarter "$f" db.properties -f || exit 1
done
