#!/bin/sh
# Stand-in for the appliance's backup script (backup.script.param.1..11 of
# ShellCommandExecutor.properties: version name description storeData storeCcFirmware storeLogs
# storeFirmwares storeApplications storeLicenses uploadUrl customName). It runs the project's own
# backup tool (com.cydavik.cc.setup.backup.BackupCommandCenter) on the server's class path and
# database, writes /sg/jboss/ccbackup/backup_<date>.jar and puts the version, name, description
# and date into its ccbackup.xml, where the server's backup list reads them. Uploading to a
# remote server is not available here.
[ $# -eq 11 ] || { echo "usage: $0 <11 backup settings>" >&2; exit 1; }
[ -z "${10}" ] || { echo "upload to ${10} not available" >&2; exit 1; }
CP=${CLASSPATH:-$(tr '\0' '\n' < /proc/$PPID/cmdline | sed -n '/^-cp$/{n;p;q}')}
DS=
for d in $(echo "$CP" | tr ':' ' '); do
	[ -f "$d/server/default/datasources/postgresql-ds.xml" ] && { DS=$d/server/default/datasources/postgresql-ds.xml; break; }
done
[ -n "$DS" ] || { echo "no datasource file on the class path" >&2; exit 1; }
PARTS=
[ "$4" = true ] && PARTS="$PARTS data"
[ "$5" = true ] && PARTS="$PARTS cc_firmware"
[ "$6" = true ] && PARTS="$PARTS logs"
[ "$7" = true ] && PARTS="$PARTS device_firmwares"
[ "$8" = true ] && PARTS="$PARTS applications"
mkdir -p /sg/jboss/ccbackup
FILE=/sg/jboss/ccbackup/backup_$(date +%Y%m%d_%H%M%S).jar
java -cp "$CP" com.cydavik.cc.setup.backup.BackupCommandCenter "$FILE" "$DS" $PARTS || exit 1
x() { printf '%s' "$1" | sed 's/&/\&amp;/g; s/</\&lt;/g; s/>/\&gt;/g; s/"/\&quot;/g'; }
TMP=$(mktemp -d)
(cd "$TMP" && unzip -q "$FILE" ccbackup.xml \
	&& sed -i '$d' ccbackup.xml \
	&& printf '<backup date="%s" version="%s"><name>%s</name><description>%s</description></backup>\n</ccbackup>\n' \
		"$(date '+%d/%m/%Y %H:%M:%S:%3N')" "$(x "$1")" "$(x "$2")" "$(x "$3")" >> ccbackup.xml \
	&& zip -q "$FILE" ccbackup.xml) || { rm -rf "$TMP" "$FILE"; exit 1; }
rm -rf "$TMP"
echo "backup written to $FILE"
