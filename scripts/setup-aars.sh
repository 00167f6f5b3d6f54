#!/usr/bin/env bash
# Makes the AARs of this project's dependency tree usable by plain Maven. Idempotent; run it before `mvn`.
#  - deletes <type>aar</type> from every POM of the tree (in the local repo), so Maven asks for jars;
#  - for every artifact whose POM says <packaging>aar</packaging>: unpacks the .aar to aars/<groupId>.<artifactId>/
#    and installs its classes.jar into the local repo as the jar of the same coordinates;
#  - writes aars/libs.txt (tree order = resource priority for aapt) and de-duplicates enum/flag <attr>s.
set -euo pipefail
cd "$(dirname "$0")/.."
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { apt-get update -q && apt-get install -y -q aapt android-framework-res; }  # Debian's aapt and the API 29 framework
MVN="mvn -B -q -Dstyle.color=never"
OUT=$PWD/aars
REPO=$($MVN org.apache.maven.plugins:maven-help-plugin:3.5.1:evaluate -Dexpression=settings.localRepository -DforceStdout | sed 's/\x1b\[[0-9;]*m//g')
rm -rf "$OUT" && mkdir -p "$OUT"
$MVN org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -DoutputFile="$OUT/tree.txt" >/dev/null
items= execs= seen=' '
for c in $(tail -n +2 "$OUT/tree.txt" | sed -E 's/^[-+|\\ ]*//; s/ .*//'); do  # g:a:type[:classifier]:v:scope
  IFS=: read -r -a f <<< "$c"; g=${f[0]} a=${f[1]} v=${f[-2]}
  pom=$REPO/${g//.//}/$a/$v/$a-$v.pom
  sed -i '/<type>aar<\/type>/d' "$pom"
  grep -q '<packaging>aar</packaging>' "$pom" && [[ $seen != *" $g:$a "* ]] || continue  # a GA can be listed twice
  seen+="$g:$a "
  echo "$OUT/$g.$a" >> "$OUT/libs.txt"
  items+="<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><outputDirectory>$OUT/$g.$a</outputDirectory><destFileName>lib.aar</destFileName></artifactItem>"
  execs+="<execution><id>$g.$a</id><phase>initialize</phase><goals><goal>install-file</goal></goals><configuration><file>$OUT/$g.$a/classes.jar</file><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><packaging>jar</packaging></configuration></execution>"
done
cat > "$OUT/pom.xml" <<POM
<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>aar-setup</artifactId><version>1</version><packaging>pom</packaging><build><plugins>
<plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><executions><execution><phase>validate</phase><goals><goal>copy</goal></goals><configuration><artifactItems>$items</artifactItems></configuration></execution></executions></plugin>
<plugin><artifactId>maven-install-plugin</artifactId><version>3.1.3</version><executions>$execs</executions></plugin></plugins></build></project>
POM
$MVN -f "$OUT/pom.xml" validate                       # copy every .aar (dependency:copy cannot unpack .aar)
for d in $(cat "$OUT/libs.txt"); do unzip -q -o $d/lib.aar -d $d; done
$MVN -f "$OUT/pom.xml" initialize -Dmdep.skip=true     # install every classes.jar
python3 scripts/dedupe-attrs.py $(sed 's|$|/res|' "$OUT/libs.txt")
