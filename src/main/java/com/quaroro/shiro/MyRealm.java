/*
 * Authenticates requests that carry a JWT and builds each user's roles and permissions for an
 * Apache Shiro realm. Authentication takes the token string as the credential and reads the
 * username from it with JwtUtil2. It then loads the user, requires the token to equal the value
 * stored in Redis under that user's name, and finally verifies the token. Authorization reads the
 * username from the principals' string form and reloads the user. It then collects role keys
 * through the user's role ids and permission keys from the user's resources.
 */
package com.quaroro.shiro;

import com.quaroro.pojo.TbResource;
import com.quaroro.pojo.TbRole;
import com.quaroro.pojo.TbUser;
import com.quaroro.service.IResourceService;
import com.quaroro.service.IRoleService;
import com.quaroro.service.IUserService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class MyRealm extends AuthorizingRealm {
	private static final Logger log = LogManager.getLogger(MyRealm.class);
	@Autowired
	private RedisTemplate<String, String> redisTemplate;
	@Autowired
	private IUserService userService;
	@Autowired
	private IRoleService roleService;
	@Autowired
	private IResourceService resourceService;

	@Override
	public boolean supports(AuthenticationToken token) {
		// Returning false for any other token type makes Shiro skip this realm for it.
		return token instanceof JWTToken;
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		String username = JwtUtil2.getUsername(principals.toString());
		TbUser dbUserEntity = this.userService.findByUserName(username);
		SimpleAuthorizationInfo simpleAuthorizationInfo = new SimpleAuthorizationInfo();
		
		// getRole puts the role keys under the single key "role", which is the only entry read
		// here.
		Map<String,Set<String>> resultMap = this.getRole(dbUserEntity);
		Set<String> rolekeys = resultMap.get("role");
		Set<String> permissions = new HashSet<>();
		// A failure while loading resources is printed and swallowed, so the user keeps their
		// roles with an empty or partial permission set.
		try {
			List<TbResource> userPermissionList = this.resourceService.getResourcesByUserPermission(dbUserEntity);
			for (TbResource resource : userPermissionList) {
				permissions.add(resource.getResourceKey());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		simpleAuthorizationInfo.addRoles(rolekeys);
		simpleAuthorizationInfo.addStringPermissions(permissions);
		return simpleAuthorizationInfo;
	}

	private Map<String, Set<String>> getRole(TbUser userEntity) {

		// Each role id costs one roleService lookup, and duplicate role keys collapse in the set;
		// a user with no roles yields an empty set.
		Set<Long> roleIds = this.userService.findUserRoleByUserId(userEntity.getId());
		Set<String> roleKeys = new HashSet<>();
		for (Long roleId : roleIds) {
			TbRole dbRoleEntity = this.roleService.findById(roleId);
			roleKeys.add(dbRoleEntity.getRoleKey());
		}

		HashMap<String, Set<String>> resultMap = new HashMap<>();
		resultMap.put("role", roleKeys);
		return resultMap;
	}

	/** Accepts the token only if it is well-formed, matches the one stored in Redis for the user and verifies. */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken auth) throws AuthenticationException {

		String token = (String) auth.getCredentials();
		if (token == null) {
			log.error("error token");
			throw new JwtAuthenticationException(5001, "token is null");
		}
		String username = JwtUtil2.getUsername(token);
		if (username == null) {
			log.error("error token username");
			throw new JwtAuthenticationException(5001, "token invalid");
		}

		TbUser userEntity = this.userService.findByUserName(username);
		if (userEntity == null) {
			log.error("error token userEntity");
			throw new JwtAuthenticationException(5001, "User didn't existed!");
		}

		// A missing Redis entry gives null, so equals fails and the token is rejected, as is any
		// token other than the one stored.
		String redisToken = this.redisTemplate.opsForValue().get(userEntity.getUserName());
		if (!token.equals(redisToken)) {
			log.error("error token redis");
			throw new JwtAuthenticationException(5001, "token invalid");
		}
		// Verification runs only after the cheaper user and Redis checks have passed.
		if (!JwtUtil2.isVerify(token, username)) {
			log.error("error token username or password");
			throw new JwtAuthenticationException(5001, "token invalid");
		}

		// The raw token is returned as both the principal and the credential, under the realm name
		// "my_realm".
		return new SimpleAuthenticationInfo(token, token, "my_realm");
	}

}
