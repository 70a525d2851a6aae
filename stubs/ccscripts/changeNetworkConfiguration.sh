#!/bin/sh
# Stand-in for the appliance's script that applies the network settings (the 20 arguments of
# ShellCommandExecutor.properties' network.script.param.1..20). This machine's own network is not
# touched: it keeps the settings in D1.dat.new beside itself, where ConfigManagerBean reads them.
[ $# -eq 20 ] || { echo "usage: $0 <20 network settings>" >&2; exit 1; }
v() { [ "$1" = ignored ] && echo "" || echo "$1"; }
cat > "$(dirname "$0")/D1.dat.new" <<END
HOSTNAME=$(v "${17}")
PDNS=$(v "${18}")
SDNS=$(v "${19}")
SUFFIX=$(v "${20}")
TYPE=$(v "$1")
PCONFIG=$(v "$2")
PIP=$(v "$3")
PMASK=$(v "$4")
PGATEWAY=$(v "$5")
PSPEED=$(v "$6")
PDUPLEX=$(v "$7")
SCONFIG=$(v "$8")
SIP=$(v "$9")
SMASK=$(v "${10}")
SGATEWAY=$(v "${11}")
SSPEED=$(v "${12}")
SDUPLEX=$(v "${13}")
END
echo "network settings stored for ${17}"
