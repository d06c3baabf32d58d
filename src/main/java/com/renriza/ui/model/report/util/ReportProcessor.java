package com.renriza.ui.model.report.util;

import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.filter.AuditGuideFilterSet;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.IssueGroup;
import com.renriza.ui.model.report.definition.IssueList;
import com.renriza.ui.model.report.definition.ReportSectionSpec;
import com.renriza.ui.model.report.definition.ReportSpec;
import com.renriza.ui.model.report.definition.ReportSubSectionSpec;
import com.renriza.ui.model.util.attribute.managers.BucketManager;
import com.renriza.ui.model.util.render.DisplayLabelVisitor;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.interfaces.BuildInfo;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.EntryPoint;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Class to handle processing a Report Specification to prepare it for rendering to an
 * output.  This is where values in the text are evaluated, and grouping is performed
 * against the data.
 *
 */
@SuppressWarnings("deprecation")
public class ReportProcessor
{
    /**
     * Comparator capable of being used to sort IssueGroups list against the number of issue groups identified
     * within the main GroupingType, doing the sort in Greatest to Least order
     */
    private static Comparator<IssueGroup> groupComparator = new Comparator<IssueGroup>()
        {
            // Collections.sort is stable, so groups with equal child counts keep the order the
            // provider returned them in.
            @Override
            public int compare( IssueGroup o1, IssueGroup o2 )
            {
                // Sorts by child count, largest first. For groups with 5 and 2 children this gives
                // 2 - 5 = -3, so the 5-child group comes first.
                return o2.getChildren( ).size( ) - o1.getChildren( ).size( );
            }
        };
        
    /**
     * preProcess -- static preprocessor method invoked against the report definition
     * giving the processors a chance to modify anything in the definition itself prior 
     * to any processing of it.
     * 
     * @param reportDefinition
     * @param proj
     * @param provider
     * @param template
     */
    public static void preProcess( ReportSpec reportDefinition, Project proj, ContentProvider provider, boolean template )
    {
        // Default the user to the current user when none is set
        if ( reportDefinition.getUser( ) == null )
        {
            // Only a null user is replaced. An empty string already set on the definition is kept.
            reportDefinition.setUser( provider.getUserInfoProvider( ).getUserName( ) );
        } // end if - user name has not been set

        // Sections and their subsections are handled in definition order. Each subsection is
        // processed on its own, so none depends on another's translated text or issue list.
        for ( ReportSectionSpec reportSectionSpec : reportDefinition.getSections( ) )
        {
            preProcessSection( reportSectionSpec, proj, provider, template );
        } // end for - each section of the report
    } // end preProcess( ReportSpec reportDefinition )

    /**
     * preProcessSection
     * 
     * @param reportSectionSpec
     */
    private static void preProcessSection( ReportSectionSpec reportSectionSpec,
        Project proj, ContentProvider provider, boolean template )
    {
        for ( ReportSubSectionSpec reportSubSectionSpec : reportSectionSpec.getSubSections( ) )
        {
            preProcessSubSectionSpec( reportSubSectionSpec, proj, provider, template );
        } // end for - each subsection
    } // end preProcessSection( ReportSectionSpec reportSectionSpec )

    /**
     * @param reportSubSectionSpec
     */
    @SuppressWarnings({ "unchecked" })
    private static void preProcessSubSectionSpec( ReportSubSectionSpec reportSubSectionSpec,
        Project proj, ContentProvider provider, boolean template )
    {
        // First, simply apply any string substitutions for the report text
        String text = reportSubSectionSpec.getText( );
        // A subsection without text keeps whatever translated text it already had.
        if ( text != null )
        {
            // Template mode copies the raw text, so every $...$ placeholder stays unexpanded.
            if ( template )
            {
                reportSubSectionSpec.setTranslatedText( text );
            }
            else
            {
                // Placeholders whose source data is missing survive translation unchanged.
                reportSubSectionSpec.setTranslatedText( translateText( text, proj, provider ) );
            }
        } // end if - text is not null

        // If there is no issue list, there is nothing to create a list from
        if ( ( reportSubSectionSpec.hasIssueList( ) ) && ( !template ) )
        {
            // Capture the axis grouping values
            List<String> groupingTypes = reportSubSectionSpec.getAxisStrings( );
            String groupingName;

            // In case the grouping type was no selected, attempt to default to using
            // the CATEGORY grouping
            if ( groupingTypes.isEmpty( ) )
            {
                // An empty axis list is the only case defaulted here. A grouping name that is not
                // known is handled by the lookup below.
                groupingName = GroupingType.CATEGORY.toString( );
            }
            else
            {
                // Only the first axis drives grouping. Any further axis strings are ignored here.
                groupingName = groupingTypes.get( 0 );
            }
            
            List issueSet;
            // This is an exact, case-sensitive match. Because it is checked before the grouping
            // manager lookup, "Folder" never falls back to CATEGORY.
            if ( "Folder".equals( groupingName ) )
            {
                issueSet = new ArrayList<>( );
                // One group is built per enabled folder of the active filter set, in that set's
                // order. These groups are not sorted afterwards.
                List<FolderKey> enabledFolders = provider.getEnabledFilterSet( ).getEnabledFolders( );
                for ( FolderKey folderKey : enabledFolders )
                {
                    // A folder with no matching issues still yields a group, with an empty child
                    // list. The search result is copied into a new ArrayList held by the group.
                    IssueGroup group = 
                        new IssueGroup( null, folderKey.getString( ), null, 
                                        new ArrayList<>( provider.searchForIssues( folderKey, reportSubSectionSpec.getRefinementQuery( ) ) ),
                                        provider.getUserInfoProvider( ) );
                    issueSet.add( group );
                }
            }
            else
            {
                // Look up the grouping type, falling back to CATEGORY when unknown
                GroupingType type = proj.getFilterManager( ).getGroupingManager( ).getGrouping( groupingName );
                // A grouping name the manager does not know falls back to CATEGORY instead of
                // failing.
                if (type == null)
                {
                    type = GroupingType.CATEGORY;
                }
                
                IssueAttribute issueAttribute = type.getAttribute( );
                // Groups of a MutableAttribute are sorted by their value index instead of by group
                // size.
                boolean userSetAttribute = issueAttribute instanceof MutableAttribute;
                boolean list = reportSubSectionSpec.isList( );

                // The third flag is true when the subsection renders as a list or the attribute is
                // a MutableAttribute. The same refinement query is used as in the Folder branch.
                issueSet = provider.getIssueList( 
                                                Arrays.asList( type ), reportSubSectionSpec.getRefinementQuery( ), 
                                                 ( list || userSetAttribute ), true );
                
                // Now sort the groups
                Collections.sort( issueSet, userSetAttribute ? new UserDefinedComparator() : groupComparator );
            }

            // IssueList receives the groups already sorted. The limit and external category type
            // come from the subsection unchanged.
            IssueList reportIssueList =
                new IssueList( issueSet, proj, reportSubSectionSpec.isList( ),
                               reportSubSectionSpec.getLimit( ), reportSubSectionSpec.getExternalCategoryType(), provider );

            // This replaces any issue list previously set on this subsection.
            reportSubSectionSpec.setIssueList( reportIssueList );
        }
        else if ( template )
        {
            // Template mode always gets an empty issue list and no external category type, even
            // when the subsection defines no issue list.
            IssueList reportIssueList =
                new IssueList( new ArrayList<IssueGroup>( ), proj, reportSubSectionSpec.isList( ),
                               reportSubSectionSpec.getLimit( ), null, provider );

            reportSubSectionSpec.setIssueList( reportIssueList );
        } // end if - there is an issue list populated in this subsection
    } // end preProcessSubSectionSpec( ReportSubSectionSpec reportSubSectionSpec )

    /**
     * translateText -- internal helper to perform text substitutions for the various
     * message text placeholders that the report definition may contain.
     * 
     * @param reportText   The text to translate.
     * 
     * @return The new text to use in place of reportText
     */
    private static String translateText( String reportText, Project proj, ContentProvider provider )
    {
        // Nothing can be substituted without a project and a provider
        if ( ( proj == null ) || ( provider == null ) )
            return reportText;
        
        // Each check below runs on the text as already substituted. A value inserted earlier that
        // contains a later placeholder is therefore expanded too.
        DisplayLabelVisitor labelVisitor = new DisplayLabelVisitor( provider );
        
        // $TOTAL_FINDINGS$
        if ( reportText.indexOf( "$TOTAL_FINDINGS$" ) != -1 )
        {
            // The count is the all-folder's visible count for the current user, turned into a
            // string by concatenation.
            reportText =
                StringUtil
                    .replaceAll( reportText, "$TOTAL_FINDINGS$",
                                 provider.getFolderCounts( ).getFolderCount( BucketManager.allFolder ).getVisibleCount( provider.getUserInfoProvider( ) ) + "" );
        } // end if - placeholder found
        
        // Get the FilterSet name
        if ( reportText.indexOf( "$FILTERSET_NAME$" ) != -1 )
        {
            reportText = 
                StringUtil.replaceAll( reportText, "$FILTERSET_NAME$", provider.getEnabledFilterSet( ).getTitle( ) );
        } // end if - filter name found
        
        if ( reportText.indexOf( "$FILTERSET_DETAILS$" ) != -1 )
        {
            reportText = 
                StringUtil.replaceAll( reportText, "$FILTERSET_DETAILS$", 
                    SCAPrettyPrinter.printFilterSetDetails( provider.getEnabledFilterSet( ), labelVisitor ) );
        } // end if - details found
        
        if ( reportText.indexOf( "$AUDIT_GUIDE_SUMMARY$" ) != -1 )
        {
            List<AuditGuideFilterSet> enabledAuditGuideSets = new ArrayList<>( );
            
            Map<String, AuditGuideFilterSet> map = proj.getFilterManager( ).getAuditGuideFilterSets( );
            
            // One audit guide set is collected per enabled ID, in enabled-ID order, looked up in
            // the project's full map.
            for (String id : proj.getFilterManager( ).getEnabledAuditGuideIDs( ))
            {
                enabledAuditGuideSets.add( map.get(id) );
            }
            
            // This uses the same label visitor as the filter set details above.
            reportText = 
                StringUtil.replaceAll( reportText, "$AUDIT_GUIDE_SUMMARY$", 
                    SCAPrettyPrinter.printAuditGuideSummary( enabledAuditGuideSets, labelVisitor ) );
        }
        
        // Placeholders match only with both dollar signs. So $RESULTS_CERTIFICATION$ never matches
        // inside $RESULTS_CERTIFICATION_SUMMARY$, and the same holds for $SCAN_DATE$ against
        // $SCAN_DATE_TIME$ and $LOC$ against $ELOC$ or $TLOC$.
        if ( reportText.indexOf( "$RESULTS_CERTIFICATION$" ) != -1 )
        {
            // Tags are stripped from the full signature output before insertion, unlike the short
            // summary below.
            reportText = 
                StringUtil.replaceAll( reportText, "$RESULTS_CERTIFICATION$", 
                    SCAPrettyPrinter.stripTags( SCAPrettyPrinter.printSignatureInfo( proj.getSignature( ) ), true ) );
        } // end if - need to do text replacement 
        
        if ( reportText.indexOf( "$RESULTS_CERTIFICATION_SUMMARY$" ) != -1 )
        {
            reportText = 
                StringUtil.replaceAll( reportText, "$RESULTS_CERTIFICATION_SUMMARY$", 
                    SCAPrettyPrinter.printShortSignature( proj.getSignature( ) ) );
        } // end if - results certification summary is required
        
        // RTA and PTA placeholders stay in the text as written when the project has no info for
        // that product.
        FVDLInfo rtaProjectInfo = proj.getProjectInfo( Product.RTA );
        if ((rtaProjectInfo != null) && (reportText.indexOf( "$RTA_RUNINFO$" ) != -1))
        {
            reportText = StringUtil.replaceAll( reportText, "$RTA_RUNINFO$", 
                 SCAPrettyPrinter.printRuns( rtaProjectInfo.getRuns( ) ) );
        } // end if - $RTA_RUNINFO$ detected
        
        FVDLInfo ptaProjectInfo = proj.getProjectInfo( Product.PTA );
        if ((ptaProjectInfo != null) && (reportText.indexOf( "$PTA_RUNINFO$" ) != -1))
        {
            reportText = StringUtil.replaceAll( reportText, "$PTA_RUNINFO$", 
                 SCAPrettyPrinter.printRuns( ptaProjectInfo.getRuns( ) ) );
        } // end if - $PTA_RUNINFO$ detected
        
        // SCA project info drives the remaining placeholders
        FVDLInfo scaProjectInfo = proj.getProjectInfo( Product.SCA );
        // Without SCA project info, every placeholder from here on is left untouched in the
        // returned text. The same holds for build-info and engine-data placeholders when those are
        // null.
        if ( scaProjectInfo != null )
        {
            if ( reportText.indexOf( "$SCAN_DATE$" ) != -1 )
            {
                // Both date placeholders read the same scan date; only the printed format differs.
                Date date = scaProjectInfo.getScanDate( );
                reportText = StringUtil.replaceAll( reportText, "$SCAN_DATE$", SCAPrettyPrinter.printShortDate( date ) );
            } // end if - printing scan date
    
            if ( reportText.indexOf( "$SCAN_DATE_TIME$" ) != -1 )
            {
                Date date = scaProjectInfo.getScanDate( );
                reportText = StringUtil.replaceAll( reportText, "$SCAN_DATE_TIME$", SCAPrettyPrinter.printShortDateTime( date ) );
            } // end if - printing scan date/time
    
            // Get the build information for the rest of them
            BuildInfo buildInfo = scaProjectInfo.getBuildInfo( );
            if (buildInfo != null)
            {
                // $PROJECT_NAME$
                if ( reportText.indexOf( "$PROJECT_NAME$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$PROJECT_NAME$", SCAPrettyPrinter.printBuildID( buildInfo ) );
                } // end if - project/build label included
                
                // $SOURCE_BASE_PATH$
                if ( reportText.indexOf( "$SOURCE_BASE_PATH$" ) != -1 )
                {
                    reportText =
                        StringUtil.replaceAll( reportText, "$SOURCE_BASE_PATH$", buildInfo.getSourceBasePath( ) );
                } // end if - source base path found
    
                // $LOC$
                if ( reportText.indexOf( "$LOC$" ) != -1 )
                {
                    reportText =
                        StringUtil.replaceAll( reportText, "$LOC$", Integer.toString( buildInfo.getExecutableLOC( ) ) );
                } // end if - loc found
    
                // $ELOC$
                if ( reportText.indexOf( "$ELOC$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$ELOC$", Integer.toString( buildInfo.getExecutableLOC( ) ) );
                } // end if - loc found
                
                // $TLOC$
                if ( reportText.indexOf( "$TLOC$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$TLOC$", Integer.toString( buildInfo.getLoc( ) ) );
                } // end if - tloc found
                
                // $NUMBER_OF_FILES$
                if ( reportText.indexOf( "$NUMBER_OF_FILES$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$NUMBER_OF_FILES$", Integer.toString( buildInfo.getScannedFiles( ).size( ) ) );
                } // end if - number of files found
                
                // $PROJECT_BUILD_LABEL$
                if ( reportText.indexOf( "$PROJECT_BUILD_LABEL$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$PROJECT_BUILD_LABEL$", SCAPrettyPrinter.printBuildLabel( buildInfo ) );
                } // end if - project build id
                
                // $PROJECT_LABEL$
                if ( reportText.indexOf( "$PROJECT_LABEL$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$PROJECT_LABEL$", SCAPrettyPrinter.printProjectName( buildInfo ) );
                } // end if - project label
                
                // $VERSION_LABEL$
                if ( reportText.indexOf( "$VERSION_LABEL$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$VERSION_LABEL$", SCAPrettyPrinter.printVersion( buildInfo ) );
                } // end if - version info
                
                // $SCAN_SUMMARY$
                if ( reportText.indexOf( "$SCAN_SUMMARY$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$SCAN_SUMMARY$", SCAPrettyPrinter.printTotalScanned( buildInfo ) );
                } // end if - total scanned summary
                
                // $FILE_LISTING$
                if ( reportText.indexOf( "$FILE_LISTING$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$FILE_LISTING$", 
                        SCAPrettyPrinter.printFileList( buildInfo ) );
                } // end if - file listing summary
                
                // $CLASSPATH_LISTING$
                if ( reportText.indexOf( "$CLASSPATH_LISTING$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$CLASSPATH_LISTING$", 
                        SCAPrettyPrinter.printClasspath( buildInfo ) );
                } // end if - classpath summary
                
                // $LIBDIR_LISTING$
                if ( reportText.indexOf( "$LIBDIR_LISTING$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$LIBDIR_LISTING$", 
                        SCAPrettyPrinter.printLibdirs( buildInfo ) );
                } // end if - libdir summary
                
                if ( reportText.indexOf( "$SCAN_TIME$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$SCAN_TIME$",
                        SCAPrettyPrinter.print( buildInfo.getScanTime( ) ) );
                } // end if - scan time
            } // end if - mess with the metadata directly from the build info
            
            List<EntryPoint> entryPoints = scaProjectInfo.getEntryPoints( );
            // A null entry point list leaves the placeholder in place. An empty list is still
            // passed to the printer.
            if ((entryPoints != null) && (reportText.indexOf( "$ATTACK_SURFACE$" ) != -1))
            {
                reportText = StringUtil.replaceAll( reportText, "$ATTACK_SURFACE$", 
                    SCAPrettyPrinter.printAttackSurface( entryPoints ) );
            } // end if - entry points found
            
            EngineDataInfo info = scaProjectInfo.getEngineData( );
            if ( info != null )
            {
                // $FORTIFY_SCA_VERSION$
                if ( reportText.indexOf( "$FORTIFY_SCA_VERSION$" ) != -1 )
                {
                    reportText =
                        StringUtil.replaceAll( reportText, "$FORTIFY_SCA_VERSION$", info.getEngineVersion( ) );
                } // end if - engine version found
    
                // $SCAN_COMPUTER_ID$
                if ( reportText.indexOf( "$SCAN_COMPUTER_ID$" ) != -1 )
                {
                    reportText =
                        StringUtil.replaceAll( reportText, "$SCAN_COMPUTER_ID$", info.getHostname( ) );
                } // end if - machine ID
                
                // $SCAN_USER$
                if ( reportText.indexOf( "$SCAN_USER$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$SCAN_USER$", info.getUsername( ) );
                } // end if - scan user
                
                // $RULEPACKS$
                if ( reportText.indexOf( "$RULEPACKS$" ) != -1 )
                {
                    // Rulepack and external metadata output are joined first, then tags are
                    // stripped from the combined text.
                    String rulepackText = SCAPrettyPrinter.printRulepackInfo( info );

                    String externalMetadataText = SCAPrettyPrinter.printExternalMetadataInfo( proj );
                    // Metadata is appended only when non-empty, so a project without it yields the
                    // rulepack info alone.
                    if ( ! StringUtil.isEmpty( externalMetadataText ) )
                    {
                        rulepackText += externalMetadataText;
                    }
                            
                    reportText =
                        StringUtil.replaceAll( reportText, "$RULEPACKS$",
                                               SCAPrettyPrinter.stripTags( rulepackText, true ) );
                } // end if - list of rulepacks found
                
                // $PROPERTIES$
                if ( reportText.indexOf( "$PROPERTIES$" ) != -1 )
                {
                    reportText =
                        StringUtil.replaceAll( reportText, "$PROPERTIES$",
                                               SCAPrettyPrinter.stripTags( 
                                                SCAPrettyPrinter.printProperties( info, false ), true ) );
                } // end if - properties found
                
                // $COMMANDLINE_ARGS$
                if ( reportText.indexOf( "$COMMANDLINE_ARGS$" ) != -1 )
                {
                    reportText =
                        StringUtil.replaceAll( reportText, "$COMMANDLINE_ARGS$",
                                               SCAPrettyPrinter.printCommandlineArgs( info ) );
                } // end if - commmand line args found
                
                // $WARNINGS$
                if ( reportText.indexOf( "$WARNINGS$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$WARNINGS$", 
                        SCAPrettyPrinter.printWarnings( info, false ) );
                } // end if - warnings found
                
                // $WARNING_SUMMARY$
                if ( reportText.indexOf( "$WARNING_SUMMARY$" ) != -1 )
                {
                    reportText = StringUtil.replaceAll( reportText, "$WARNING_SUMMARY$", 
                        SCAPrettyPrinter.printShortErrorInfo( info.getErrorCount( ) ) );
                } // end if - warnings info found
            } // end if - engine details included
        }

        // The text is returned with any placeholder whose source data was missing still in place.
        return reportText;
    } // end translateText( String reportText )
    
    /**
     * postProcess -- static postprocessor hook invoked against the report definition;
     * currently does nothing.
     * 
     * @param lastSelected
     * @param proj
     */
    public static void postProcess( ReportSpec lastSelected, Project proj )
    {
    } // end postProcess( ReportSpec lastSelected, Project proj )
} // end ReportProcessor
