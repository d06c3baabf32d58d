/*
 * Gives JAXB the factory methods it uses when building objects for this package: one for each
 * element class that can be unmarshalled on its own. It also holds element declarations for
 * children that are bound as JAXBElement<String> instead of to a class. Each declaration pairs an
 * element name with a scope, and the UnifiedNodePool declaration has no scope. A JAXBContext built
 * for this package reads these annotations, so adding a root element class or an untyped child
 * means adding its method here.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry of the package for JAXB: creates the elements that can be read on their own, and
 * declares the elements that have no class of their own (the UnifiedNodePool element and the
 * text children of RulePack and File).
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * All names use the empty namespace, so these elements match only when they are unqualified in
     * the document.
     */
    private final static QName _UnifiedNodePool_QNAME = new QName("", "UnifiedNodePool");
    private final static QName _RulePackID_QNAME = new QName("", "RulePackID");
    private final static QName _SKU_QNAME = new QName("", "SKU");
    /**
     * Shared by the RulePack and File declarations of Name; the scope given to each declaration is
     * what tells them apart.
     */
    private final static QName _Name_QNAME = new QName("", "Name");
    private final static QName _Version_QNAME = new QName("", "Version");
    private final static QName _MAC_QNAME = new QName("", "MAC");

    public ObjectFactory()
    {
    }

    /**
     * Plain constructors; JAXB calls these when it needs a new instance of a root element class.
     */
    public Vulnerability createVulnerability()
    {
        return new Vulnerability();
    }

    public Build createBuild()
    {
        return new Build();
    }

    public EngineData createEngineData()
    {
        return new EngineData();
    }

    public Snippets createSnippets()
    {
        return new Snippets();
    }

    public Description createDescription()
    {
        return new Description();
    }

    public ContextPool createContextPool()
    {
        return new ContextPool();
    }

    public DataflowPool createDataflowPool()
    {
        return new DataflowPool();
    }

    public UnifiedTracePool createUnifiedTracePool()
    {
        return new UnifiedTracePool();
    }

    public UnifiedInductionPool createUnifiedInductionPool()
    {
        return new UnifiedInductionPool();
    }

    public UnifiedNodePoolType createUnifiedNodePoolType()
    {
        return new UnifiedNodePoolType();
    }

    public ProgramData createProgramData()
    {
        return new ProgramData();
    }

    public Sources createSources()
    {
        return new Sources();
    }

    public Function createFunction()
    {
        return new Function();
    }

    public LOC createLOC()
    {
        return new LOC();
    }

    public RuntimeFVDL createRuntimeFVDL()
    {
        return new RuntimeFVDL();
    }

    public Run createRun()
    {
        return new Run();
    }

    public RuntimeConfiguration createRuntimeConfiguration()
    {
        return new RuntimeConfiguration();
    }

    public ProgramPoint createProgramPoint()
    {
        return new ProgramPoint();
    }

    @XmlElementDecl(namespace = "", name = "UnifiedNodePool")
    public JAXBElement<UnifiedNodePoolType> createUnifiedNodePool(UnifiedNodePoolType value)
    {
        // The null scope makes this a global declaration, so UnifiedNodePool is recognized
        // wherever it appears, unlike the scoped declarations below.
        return new JAXBElement<UnifiedNodePoolType>(_UnifiedNodePool_QNAME, UnifiedNodePoolType.class, null, value);
    }

    /**
     * Scoped to RulePack, so a RulePackID child is wrapped as a JAXBElement<String> only inside
     * RulePackList.RulePack; SKU, Name, Version and MAC below follow the same rule.
     */
    @XmlElementDecl(namespace = "", name = "RulePackID", scope = RulePackList.RulePack.class)
    public JAXBElement<String> createRulePackListRulePackRulePackID(String value)
    {
        return new JAXBElement<String>(_RulePackID_QNAME, String.class, RulePackList.RulePack.class, value);
    }

    @XmlElementDecl(namespace = "", name = "SKU", scope = RulePackList.RulePack.class)
    public JAXBElement<String> createRulePackListRulePackSKU(String value)
    {
        return new JAXBElement<String>(_SKU_QNAME, String.class, RulePackList.RulePack.class, value);
    }

    @XmlElementDecl(namespace = "", name = "Name", scope = RulePackList.RulePack.class)
    public JAXBElement<String> createRulePackListRulePackName(String value)
    {
        return new JAXBElement<String>(_Name_QNAME, String.class, RulePackList.RulePack.class, value);
    }

    @XmlElementDecl(namespace = "", name = "Version", scope = RulePackList.RulePack.class)
    public JAXBElement<String> createRulePackListRulePackVersion(String value)
    {
        return new JAXBElement<String>(_Version_QNAME, String.class, RulePackList.RulePack.class, value);
    }

    @XmlElementDecl(namespace = "", name = "MAC", scope = RulePackList.RulePack.class)
    public JAXBElement<String> createRulePackListRulePackMAC(String value)
    {
        return new JAXBElement<String>(_MAC_QNAME, String.class, RulePackList.RulePack.class, value);
    }

    /**
     * Same Name QName as the RulePack declaration but scoped to File, so <Name>a.java</Name>
     * inside a File becomes a JAXBElement with scope FileList.File and value a.java, which is what
     * File's content list holds.
     */
    @XmlElementDecl(namespace = "", name = "Name", scope = FileList.File.class)
    public JAXBElement<String> createFileListFileName(String value)
    {
        return new JAXBElement<String>(_Name_QNAME, String.class, FileList.File.class, value);
    }
}
