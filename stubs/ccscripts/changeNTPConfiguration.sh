#!/bin/sh
# Stand-in for the appliance's script that sets the clock, the NTP servers and the time zone
# (ntp.script.param.1..5: configurationType customDate address1 address2 timeZone). This
# machine's clock and zone are not changed: it notes the request and succeeds.
[ $# -eq 5 ] || { echo "usage: $0 <type> <date> <ntp1> <ntp2> <zone>" >&2; exit 1; }
echo "time settings: type=$1 date=$2 ntp=$3,$4 zone=$5"
