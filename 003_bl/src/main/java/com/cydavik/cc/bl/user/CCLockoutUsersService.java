/*
 * Creates the lockout register when the service starts, binds it in JNDI when a name is set, fills
 * it with the users currently locked out, and lifts lockouts as the register reports them expired.
 * The register's worker thread calls cancelUserLockout, and the register's reinit calls
 * initLockoutRegister again.
 */
package com.cydavik.cc.bl.user;

import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * this service creates the lockout users register on startService,
 * binds it in JNDI when a jndi name is set, fills it with the currently
 * locked out users and cancels lockouts when they expire.
 * 
 */
public class CCLockoutUsersService extends ServiceMBeanSupport implements CCLockoutUsersServiceMBean {

	private String jndiName;
	
	private CCLockoutUsers lockoutUsers;
	
	public void setJndiName(String jndiName) throws Exception {
	    this.jndiName = jndiName;
	}
	public String getJndiName() {
	    return this.jndiName;
	}
	
	
	@Override
	protected void startService() throws Exception {
		log.debug("Starting Lockout users register...");
		// Creating the register starts its worker thread, and this must run before bind and
		// initLockoutRegister, which both use the field.
		this.lockoutUsers = new CCLockoutUsers(this);
        try {
            if (this.jndiName != null) bind();
        } catch (NamingException ignored) {
            // A naming failure is only logged, and the service still goes on to fill the register,
            // which then works unbound.
            log.info("Unable to bind Lockout users! Exception : "+ignored.toString());
        };
        this.initLockoutRegister();

	}

	@Override
	protected void stopService() throws Exception {
		log.debug("Stopping Lockout users register...");
		// Ends the register's worker thread, while entries already in the set are left in place.
		this.lockoutUsers.stop();
	}
    
    private void bind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(this.jndiName);
        Object obj = NonSerializableFactory.lookup(fullName);
        if (obj == null || !(obj instanceof CCLockoutUsersService)) {
            log.info("Bind "+this.lockoutUsers.getClass()+" with jndi name="+fullName);
            // NonSerializableFactory keeps the register in memory and binds a reference to it,
            // since the register is not serializable.
            NonSerializableFactory.rebind(fullName, this.lockoutUsers, true);
        }
    }
    
    private void unbind() throws NamingException {
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(this.jndiName);
        Object obj = NonSerializableFactory.lookup(fullName);
        if (this.lockoutUsers != null && obj != null && this.lockoutUsers.getClass().isAssignableFrom(obj.getClass())) {
            log.info("Unbind "+ obj.getClass()+" with jndi name="+fullName);
            ctx.unbind(fullName);
            NonSerializableFactory.unbind(fullName);
        }
    }

    protected void initLockoutRegister() {
        try {
            Collection lockedUsers = BeanHelper.getAASManager().getLockedOutUsers();
            // Only entries with a release time are kept, and a failure from the AAS manager is
            // logged while the register keeps whatever it already held.
            this.lockoutUsers.addAllLockedUsers(lockedUsers);
        } catch (AASException e) {
            log.info(e.getMessage());
        }
    }
    
    public void cancelUserLockout(UserLockedoutObject ulo) {
    	try {
			// The register has already removed the entry, so a failure here is logged and the
			// worker does not retry the lockout.
			BeanHelper.getAASManager().removeUserLockout(ulo.getUserName());			
		} catch (AASException e) {
            log.info(e.getMessage());
		}
    }
}
