<?xml version="1.0" encoding="UTF-8"?>
<!-- HTML form of a report built by XMLReportBuilder (report-scheme > report > header/row): one table
     per report; column-name/@width and column/@align come from the field styles. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/report-scheme">
		<html>
			<head>
				<title><xsl:value-of select="@name"/></title>
			</head>
			<body>
				<h2><xsl:value-of select="@name"/></h2>
				<p>
					<xsl:value-of select="@creator"/>
					<br/>
					<xsl:value-of select="@create-date"/>
				</p>
				<xsl:if test="@report-header">
					<p><xsl:value-of select="@report-header"/></p>
				</xsl:if>
				<xsl:if test="normalize-space(text()) != ''">
					<p><xsl:value-of select="normalize-space(text())"/></p>
				</xsl:if>
				<xsl:apply-templates select="report"/>
				<xsl:if test="@report-footer">
					<p><xsl:value-of select="@report-footer"/></p>
				</xsl:if>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="report">
		<h3><xsl:value-of select="@name"/></h3>
		<xsl:if test="header|row">
			<table border="1" cellpadding="3">
				<xsl:apply-templates select="header|row"/>
			</table>
		</xsl:if>
	</xsl:template>

	<xsl:template match="header">
		<tr>
			<xsl:for-each select="column-name">
				<th>
					<xsl:if test="@width"><xsl:attribute name="width"><xsl:value-of select="@width"/></xsl:attribute></xsl:if>
					<xsl:value-of select="."/>
				</th>
			</xsl:for-each>
		</tr>
	</xsl:template>

	<xsl:template match="row">
		<tr>
			<xsl:for-each select="column">
				<td>
					<xsl:if test="@align"><xsl:attribute name="align"><xsl:value-of select="@align"/></xsl:attribute></xsl:if>
					<xsl:value-of select="."/>
				</td>
			</xsl:for-each>
		</tr>
	</xsl:template>
</xsl:stylesheet>
