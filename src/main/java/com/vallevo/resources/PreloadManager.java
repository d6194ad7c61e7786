package com.vallevo.resources;

import android.util.Log;

import com.vallevo.core.Core;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import javolution.util.FastList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The constructor publishes the singleton. init must run before any other method, because the maps
 * are null until then.
 */
public final class PreloadManager
{
    public interface IPreloadListener
    {
        /** Callback before a package begins to preload
         * 
         * @param sFilePath
         *            The package file
         * @param sGroup
         *            The name of the package */
        public abstract void onBeginPackage(String sFilePath, String sGroup);

        public abstract void onBeginPreload(String sName);

        /** Callback after a package has been preloaded
         * 
         * @param sFilePath
         *            The package file
         * @param sGroup
         *            The name of the package */
        public abstract void onFinishedPackage(String sFilePath, String sGroup);

        public abstract void onFinishedPreload(String sName, IResource RetrievedResource);
    }

    private abstract class IResourceLoader
    {
        /** Callback to load the resource into memory
         * 
         * @param sName
         *            The resource name
         * @param pListener
         *            Optional listener to inform for before/after-loading events.<br><br> Can be null
         * @result The retrieved resource or NULL if the resource could not be loaded. */
        public IResource load(String sName, Element Elem, IPreloadListener pListener)
        {
            IResource RetrievedResource = null;

            // A null or empty name triggers no callbacks and yields null.
            if (sName != null && sName.length() != 0)
            {
                if (pListener != null) pListener.onBeginPreload(sName);

                RetrievedResource = onLoadResource(sName, Elem);

                // RetrievedResource is null here when loading failed.
                if (pListener != null) pListener.onFinishedPreload(sName, RetrievedResource);
            }

            return RetrievedResource;
        }

        /** Callback to load the resource into memory
         * 
         * @param sName
         *            The resource name
         * @result The retrieved resource or NULL if the resource could not be loaded. */
        protected abstract IResource onLoadResource(String sName, Element elem);
    }

    private static final int s_ResourceTypeTexture = 0;
    private static final int s_ResourceTypeSound = 1;
    private static final int s_ResourceTypeFont = 2;

    /**
     * These are indexed by the s_ResourceType constants. They serve both as file extensions and as
     * values of the "type" attribute.
     */
    private static final String s_ResourceTypes[] = { "png", "wav", "ttf" };

    private static PreloadManager s_Singleton = null;

    public static final PreloadManager Singleton()
    {
        return s_Singleton;
    }

    /** If the manager is initialized and ready to use */
    private boolean m_bInitialized = false;

    /** All created packages */
    private HashMap<String, FastList<IResource>> m_Packages;

    /** Holds all created resource loaders, one for each resource type */
    private HashMap<String, IResourceLoader> m_ResourceLoader;

    private class FontLoader extends IResourceLoader
    {
        // Implementation of IResourceLoader
        @Override
        protected final IResource onLoadResource(String sName, Element elem)
        {
            // Every successful query adds a reference, which unloadPackage or unloadPackages drops
            // again.
            return ResourceManager.Singleton().queryFont(sName);
        }
    }

    private class SoundLoader extends IResourceLoader
    {
        // Implementation of IResourceLoader
        @Override
        protected final IResource onLoadResource(String sName, Element elem)
        {
            return ResourceManager.Singleton().querySound(sName);
        }
    }

    private class TextureLoader extends IResourceLoader
    {
        // Implementation of IResourceLoader
        @Override
        protected final IResource onLoadResource(String sName, Element elem)
        {
            return ResourceManager.Singleton().queryTexture(sName);
        }
    }

    public PreloadManager()
    {
        s_Singleton = this;
    }

    /** Loads a list of resources from an XML file and stores them as a package.
     * 
     * @param sFileName
     *            The package file to load the list from
     * @param pListener
     *            Optional listener to inform for before/after-loading events.<br><br> Can be null */
    private void load(String sFileName, IPreloadListener pListener)
    {
        // Expected format: a root element with an optional "name" attribute, whose child <resource
        // type="..." file="..."/> elements each name an asset.
        try
        {
            final DocumentBuilder DocBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            final Document Doc = DocBuilder.parse(Core.Singleton().getAssets().open(sFileName));
            final Element RootElem = Doc.getDocumentElement();
            final NodeList NodeLst = RootElem.getChildNodes();

            // A root without child nodes registers no package, so a later preloadPackage parses
            // the file again.
            if (NodeLst != null && NodeLst.getLength() != 0)
            {
                // Resource Collection Name
                final String sGroupName = RootElem.getAttribute("name");

                if (pListener != null) pListener.onBeginPackage(sFileName, sGroupName);

                final FastList<IResource> ResourceList = new FastList<IResource>();
                IResourceLoader ResourceLoader;

                // The package is registered before its entries load. An exception thrown later
                // keeps the partial list registered, and preloadPackage will not retry it.
                m_Packages.put(sFileName, ResourceList);

                // Get Each Group/Elem Item
                for (int i = 0; i < NodeLst.getLength(); i++)
                {
                    // Skips text, whitespace and comment nodes between elements.
                    if (NodeLst.item(i).getNodeType() != Element.ELEMENT_NODE) continue;

                    final Element Elem = (Element) NodeLst.item(i);

                    // Get Elem Attributes
                    if (!Elem.getNodeName().equals("resource")) continue;

                    final String sResourceType = Elem.getAttribute("type");

                    // Get Elem Filename
                    final String sResourceFile = Elem.getAttribute("file");

                    // An explicit "type" attribute wins and must exactly match "png", "wav" or
                    // "ttf". Otherwise the file extension is used and lowercased first. DOM
                    // getAttribute returns "" when the attribute is absent.
                    if (sResourceType != null && sResourceType.length() != 0)
                    {
                        ResourceLoader = m_ResourceLoader.get(sResourceType);
                    }
                    else
                    {
                        ResourceLoader = findResourceLoader(sResourceFile);
                    }

                    // Entries with an unknown type are skipped without stopping the package.
                    if (ResourceLoader == null) continue;

                    // Store Loaded Resource Here
                    final IResource Resource = ResourceLoader.load(sResourceFile, Elem, pListener);

                    // Add/Create Resources
                    if (Resource != null)
                    {
                        Log.i("PreloadMgr", "Preloaded \"" + sResourceFile + "\"");

                        ResourceList.add(Resource);
                    }
                }

                if (pListener != null) pListener.onFinishedPackage(sFileName, sGroupName);
            }
        }

        catch (final ParserConfigurationException e)
        {
            Log.e("PreloadManager", "Error while parsing \"" + sFileName + "\"");
            e.printStackTrace();
        }

        catch (final IOException e)
        {
            Log.e("PreloadManager", "Error while reading \"" + sFileName + "\"");
            e.printStackTrace();
        }

        catch (final SAXException e)
        {
            Log.e("PreloadManager", "Error while parsing \"" + sFileName + "\"");
            e.printStackTrace();
        }

        catch (final Exception e)
        {
            Log.e("PreloadManager", "Error while parsing \"" + sFileName + "\"");
            e.printStackTrace();
        }
    }

    /** Creates a new virtual package.<br>
     * Does nothing if a package with this file name already exists. */
    public void createPackage(String sFileName)
    {
        if (m_Packages.containsKey(sFileName) == false) m_Packages.put(sFileName, new FastList<IResource>());
    }

    /** Finds the necessary {@link IResourceLoader} that is able to load the resource with the given filename.<br>
     * <br>
     * This determines the resource type by it's file extension ("eg *.png")
     * 
     * @param sFileName
     *            Name of the resource to find the loader for.<br><br> The loader for this resource. This can be null iff (only iff) the filename is
     *            invalid in any way or the file extension is unknown. */
    protected IResourceLoader findResourceLoader(String sFileName)
    {
        IResourceLoader ResourceLoader;

        if (sFileName != null && sFileName.length() != 0)
        {
            // The last dot decides the extension. "a.b.PNG" gives "png", while "file." gives ""
            // and no loader is found.
            final int iSeparatorPos = sFileName.lastIndexOf(".");

            if (iSeparatorPos == -1)
            {
                ResourceLoader = null;
            }
            else
            {
                final String sExtension = sFileName.substring(iSeparatorPos + 1);

                ResourceLoader = m_ResourceLoader.get(sExtension.toLowerCase());

                if (ResourceLoader == null)
                {
                    Log.e("PreloadMgr", "Failed to find appropriate resource loader for \"" + sFileName + "\"");
                }
            }
        }
        else
        {
            ResourceLoader = null;
        }

        return ResourceLoader;
    }

    public void init()
    {
        // Repeated calls keep the existing packages and loaders.
        if (m_bInitialized) return;

        m_Packages = new HashMap<String, FastList<IResource>>();

        // One loader per resource type
        m_ResourceLoader = new HashMap<String, IResourceLoader>();

        // Map each loader to its file extension
        m_ResourceLoader.put(s_ResourceTypes[s_ResourceTypeTexture], new TextureLoader());
        m_ResourceLoader.put(s_ResourceTypes[s_ResourceTypeSound], new SoundLoader());
        m_ResourceLoader.put(s_ResourceTypes[s_ResourceTypeFont], new FontLoader());

        m_bInitialized = true;
    }

    /** Load the resources contained in the specified package file into memory.<br>
     * If the package was already loaded into memory, no preloading will be done for this resource!.
     * 
     * @param sPackageFile
     *            The package to load the resources of into memory.<br><br><b>This file must be stored in the assets!</b>
     * @param pListener
     *            Optional listener to inform for before/after-loading events.<br><br>Can be null. */
    public void preloadPackage(String sPackageFile, IPreloadListener pListener)
    {
        // The key is the package file name. Once registered, calling this again does nothing, even
        // if the earlier load skipped entries.
        if (m_Packages.containsKey(sPackageFile) == false)
        {
            load(sPackageFile, pListener);
        }
    }

    /** Preloads a given resource into memory and inserts it into the specified package.
     * 
     * @param sPackageName
     *            The package to preload this resource into.<br><br> Later this name can be used to unload a whole set of predefined resources.
     * @param sName
     *            The resource to preload into memory.<br><br><b>This file must be stored in the assets!</b>
     * @param pListener
     *            Optional listener to inform for before/after-loading events.<br><br>Can be null. */
    public void preloadResource(String sPackageName, String sName, IPreloadListener pListener)
    {
        // Package names share one map with package file names, so they must not collide.
        if (sPackageName == null || sPackageName.length() == 0) return;

        // Check if the Resource Type Is Supported
        final IResourceLoader ResourceLoader = findResourceLoader(sName);
        if (ResourceLoader == null) return;
        FastList<IResource> ResourceList;

        // Get or Create the Package
        if (m_Packages.containsKey(sPackageName) == false)
        {
            ResourceList = new FastList<IResource>();
            // The package is created before the load, so an unsupported or failing resource can
            // leave an empty package behind.
            m_Packages.put(sPackageName, ResourceList);
        }
        else
        {
            ResourceList = m_Packages.get(sPackageName);
        }

        final IResource Resource = ResourceLoader.load(sName, null, pListener);

        if (Resource != null)
        {
            ResourceList.add(Resource);
        }
    }

    /** Shuts down the complete manager.<br>
     * It must be initialized again before it can be used.<br>
     * All preloaded packages are dropped! */
    public void shutdown()
    {
        // After shutdown the maps are null, and every other method fails until init runs again.
        if (!m_bInitialized) return;

        unloadPackages();

        m_Packages = null;
        m_ResourceLoader = null;

        m_bInitialized = false;
    }

    /** Drops all resources preloaded into the specified package.
     * 
     * @param sGroupName
     *            The package to drop all resources of. */
    public void unloadPackage(String sGroupName)
    {
        if (m_Packages.containsKey(sGroupName))
        {
            final FastList<IResource> ResourceList = m_Packages.get(sGroupName);

            if (ResourceList != null)
            {
                // Drop All Related Resources
                final FastList.Node<IResource> Last = ResourceList.tail();
                // head() and tail() are sentinel nodes, so the loop visits only the real entries
                // between them. Each drop releases the reference taken by the loader's query.
                for (FastList.Node<IResource> n = ResourceList.head(); (n = n.getNext()) != Last;)
                {
                    n.getValue().drop();
                }
                // The emptied package stays registered under its name, so preloadPackage will not
                // load it again until unloadPackages removes the key.
                ResourceList.clear();

                // This only requests a collection; the VM may ignore it.
                System.gc();
            }
        }
    }

    /** Drops the resources of all packages and removes the packages. */
    public void unloadPackages()
    {
        // Every package key is removed afterwards, so any package can be preloaded again.
        final Collection<FastList<IResource>> c = m_Packages.values();

        for (FastList<IResource> ResourceList : c)
        {
            if (ResourceList != null)
            {
                // Drop All Related Resources
                final FastList.Node<IResource> Last = ResourceList.tail();
                for (FastList.Node<IResource> n = ResourceList.head(); (n = n.getNext()) != Last;)
                {
                    n.getValue().drop();
                }
                ResourceList.clear();

            }
        }

        m_Packages.clear();

        System.gc();
    }
}
