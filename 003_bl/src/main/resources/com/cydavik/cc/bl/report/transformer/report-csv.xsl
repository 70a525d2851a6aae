<?xml version="1.0" encoding="UTF-8"?>
<!-- CSV form of a report built by XMLReportBuilder (report-scheme > report > header/row). Cells hold
     no commas (the scheme builder replaces them), so they are written as they are; the title lines,
     which may hold commas, are quoted. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:template match="/report-scheme">
		<xsl:call-template name="line"><xsl:with-param name="text" select="@name"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="text" select="@creator"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="text" select="@create-date"/></xsl:call-template>
		<xsl:call-template name="line"><xsl:with-param name="text" select="@report-header"/></xsl:call-template>
		<xsl:if test="normalize-space(text()) != ''">
			<xsl:call-template name="line"><xsl:with-param name="text" select="normalize-space(text())"/></xsl:call-template>
		</xsl:if>
		<xsl:apply-templates select="report"/>
		<xsl:call-template name="line"><xsl:with-param name="text" select="@report-footer"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="report">
		<xsl:text>&#10;</xsl:text>
		<xsl:call-template name="line"><xsl:with-param name="text" select="@name"/></xsl:call-template>
		<xsl:apply-templates select="header|row"/>
	</xsl:template>

	<xsl:template match="header">
		<xsl:for-each select="column-name">
			<xsl:if test="position() &gt; 1">,</xsl:if>
			<xsl:value-of select="normalize-space(.)"/>
		</xsl:for-each>
		<xsl:text>&#10;</xsl:text>
	</xsl:template>

	<xsl:template match="row">
		<xsl:for-each select="column">
			<xsl:if test="position() &gt; 1">,</xsl:if>
			<xsl:value-of select="normalize-space(.)"/>
		</xsl:for-each>
		<xsl:text>&#10;</xsl:text>
	</xsl:template>

	<!-- one quoted line, or nothing when the text is empty -->
	<xsl:template name="line">
		<xsl:param name="text"/>
		<xsl:if test="string($text) != ''">
			<xsl:text>"</xsl:text>
			<xsl:call-template name="quote"><xsl:with-param name="text" select="string($text)"/></xsl:call-template>
			<xsl:text>"&#10;</xsl:text>
		</xsl:if>
	</xsl:template>

	<!-- doubles each double quote -->
	<xsl:template name="quote">
		<xsl:param name="text"/>
		<xsl:choose>
			<xsl:when test="contains($text, '&quot;')">
				<xsl:value-of select="substring-before($text, '&quot;')"/>
				<xsl:text>""</xsl:text>
				<xsl:call-template name="quote"><xsl:with-param name="text" select="substring-after($text, '&quot;')"/></xsl:call-template>
			</xsl:when>
			<xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>
