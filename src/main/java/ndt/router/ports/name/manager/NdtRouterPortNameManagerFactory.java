/*
 * Returns the same NdtRouterPortNameManager to every caller whatever ID is passed, creating it on
 * the first call; synchronization stops concurrent first calls from creating two.
 */
package ndt.router.ports.name.manager;

public class NdtRouterPortNameManagerFactory {

	 private static NdtRouterPortNameManager single_instance = null; 
  
    // static method to create instance of Singleton class 
    public synchronized static NdtRouterPortNameManager instance(String ID) 
    { 
        if (single_instance == null) 
        	single_instance = new NdtRouterPortNameManager(); 
  
        return single_instance; 
    } 
}
